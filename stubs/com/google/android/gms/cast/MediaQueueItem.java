// Stand-in for Google Play services' cast MediaQueueItem: the eight fields zzah reads, written
// by writeToParcel in the tagged-field layout (field ids 2 to 9) that zzah reads back.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzbcf;

public final class MediaQueueItem implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<MediaQueueItem> CREATOR = new zzah();

    private final MediaInfo media;
    private final int itemId;
    private final boolean autoplay;
    private final double startTime;
    private final double playbackDuration;
    private final double preloadTime;
    private final long[] activeTrackIds;
    private final String customDataJson;

    public MediaQueueItem(MediaInfo media, int itemId, boolean autoplay, double startTime,
            double playbackDuration, double preloadTime, long[] activeTrackIds, String customDataJson) {
        this.media = media;
        this.itemId = itemId;
        this.autoplay = autoplay;
        this.startTime = startTime;
        this.playbackDuration = playbackDuration;
        this.preloadTime = preloadTime;
        this.activeTrackIds = activeTrackIds;
        this.customDataJson = customDataJson;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getPlaybackDuration() {
        return playbackDuration;
    }

    public double getPreloadTime() {
        return preloadTime;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    /**
     * Play services returns custom data as a JSONObject from getCustomData(); this stub keeps only
     * the raw JSON string.
     */
    public String getCustomDataJson() {
        return customDataJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = zzbcf.beginObject(out);
        zzbcf.writeParcelable(out, 2, media, flags);
        zzbcf.writeInt(out, 3, itemId);
        zzbcf.writeBoolean(out, 4, autoplay);
        zzbcf.writeDouble(out, 5, startTime);
        zzbcf.writeDouble(out, 6, playbackDuration);
        zzbcf.writeDouble(out, 7, preloadTime);
        zzbcf.writeLongArray(out, 8, activeTrackIds);
        zzbcf.writeString(out, 9, customDataJson);
        zzbcf.finishObject(out, start);
    }
}
