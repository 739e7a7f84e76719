/*
 * Round-trips Cast objects through parcels. A MediaQueueItem with its MediaInfo is written and
 * read back through zzah. A hand-built tagged parcel is read through zzae. The zzaa stop listener
 * is run with a succeeding and a failing task. The test lives in the Cast package so that it can
 * reach those package-level classes.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.android.gms.internal.zzbcf;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorTest {

	@Test
	public void queueItemAndItsMediaInfoComeBackFromTheTaggedLayout() {
		MediaInfo media = new MediaInfo("movie-1", 1, "video/mp4", new MediaMetadata(1, "Title"), 5400L,
				Arrays.asList(new MediaTrack(3L, 1)), new TextTrackStyle(1.5f, 7), "{\"a\":1}",
				null, null);
		MediaQueueItem item = new MediaQueueItem(media, 12, true, 1.5, 90.0, 3.0, new long[] { 3L }, "{}");
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// The end position is kept so the read can be checked to stop at the same byte.
		int written = parcel.dataPosition();
		parcel.setDataPosition(0);

		// Reading starts at 0, where writeToParcel began.
		MediaQueueItem back = (MediaQueueItem) new zzah().createFromParcel(parcel);

		// Matching positions show that the reader took every written byte and no more.
		assertEquals(written, parcel.dataPosition());
		assertEquals(12, back.getItemId());
		assertTrue(back.getAutoplay());
		assertEquals(90.0, back.getPlaybackDuration(), 0);
		assertArrayEquals(new long[] { 3L }, back.getActiveTrackIds());
		MediaInfo m = back.getMedia();
		assertEquals("movie-1", m.getContentId());
		assertEquals(5400L, m.getStreamDuration());
		assertEquals(3L, m.getMediaTracks().get(0).getId());
		assertEquals("{\"a\":1}", m.getCustomDataJson());
		assertNull(m.getAdBreaks());
	}

	@Test
	public void unknownFieldsAreSkippedAndAbsentOnesKeepDefaults() {
		Parcel parcel = Parcel.obtain();
		// Fields are written by tag in the order 1, 3, 2, so the reader must match tags, not
		// positions.
		int start = zzbcf.beginObject(parcel);
		zzbcf.writeString(parcel, 1, "not a field of MediaInfo");
		zzbcf.writeInt(parcel, 3, 2);
		zzbcf.writeString(parcel, 2, "live");
		zzbcf.finishObject(parcel, start);
		parcel.setDataPosition(0);

		MediaInfo back = (MediaInfo) new zzae().createFromParcel(parcel);

		// Tag 2 holds the content id and tag 3 the stream type; tag 1 is skipped.
		assertEquals("live", back.getContentId());
		assertEquals(2, back.getStreamType());
		// Fields that are not written keep their defaults: duration 0 and no content type.
		assertEquals(0L, back.getStreamDuration());
		assertNull(back.getContentType());
	}

	@Test
	public void stopListenerLogsTheOutcomeAndClearsTheDisplay() {
		CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService();
		CastRemoteDisplayLocalService.access$4400(service, ShadowDisplay.getDefaultDisplay());

		new zzaa(service).onComplete(task(true));
		new zzaa(service).onComplete(task(false));

		assertEquals(Arrays.asList("remote display stopped",
				"Unable to stop the remote display, result unsuccessful"), service.getMessages());
		// Both outcomes are logged in call order. The display is null afterwards, though the
		// default display was passed to the service before the listener ran.
		assertNull(service.getDisplay());
	}

	private static Task<Void> task(final boolean successful) {
		return new Task<Void>() {
			public boolean isSuccessful() {
				return successful;
			}
		};
	}
}
