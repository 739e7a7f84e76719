// Stand-in for Google Play services' cast MediaInfo: the ten fields zzae reads, written by
// writeToParcel in the tagged-field layout (field ids 2 to 11) that zzae reads back.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzbcf;

import java.util.List;

public final class MediaInfo implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<MediaInfo> CREATOR = new zzae();

    private final String contentId;
    private final int streamType;
    private final String contentType;
    private final MediaMetadata metadata;
    private final long streamDuration;
    private final List<MediaTrack> mediaTracks;
    private final TextTrackStyle textTrackStyle;
    private final String customDataJson;
    private final List<AdBreakInfo> adBreaks;
    private final List<AdBreakClipInfo> adBreakClips;

    public MediaInfo(String contentId, int streamType, String contentType, MediaMetadata metadata,
            long streamDuration, List<MediaTrack> mediaTracks, TextTrackStyle textTrackStyle,
            String customDataJson, List<AdBreakInfo> adBreaks, List<AdBreakClipInfo> adBreakClips) {
        this.contentId = contentId;
        this.streamType = streamType;
        this.contentType = contentType;
        this.metadata = metadata;
        this.streamDuration = streamDuration;
        this.mediaTracks = mediaTracks;
        this.textTrackStyle = textTrackStyle;
        this.customDataJson = customDataJson;
        this.adBreaks = adBreaks;
        this.adBreakClips = adBreakClips;
    }

    public String getContentId() {
        return contentId;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getContentType() {
        return contentType;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public List<MediaTrack> getMediaTracks() {
        return mediaTracks;
    }

    public TextTrackStyle getTextTrackStyle() {
        return textTrackStyle;
    }

    /**
     * Play services returns custom data as a JSONObject from getCustomData(); this stub keeps only
     * the raw JSON string.
     */
    public String getCustomDataJson() {
        return customDataJson;
    }

    public List<AdBreakInfo> getAdBreaks() {
        return adBreaks;
    }

    public List<AdBreakClipInfo> getAdBreakClips() {
        return adBreakClips;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = zzbcf.beginObject(out);
        zzbcf.writeString(out, 2, contentId);
        zzbcf.writeInt(out, 3, streamType);
        zzbcf.writeString(out, 4, contentType);
        zzbcf.writeParcelable(out, 5, metadata, flags);
        zzbcf.writeLong(out, 6, streamDuration);
        zzbcf.writeTypedList(out, 7, mediaTracks);
        zzbcf.writeParcelable(out, 8, textTrackStyle, flags);
        zzbcf.writeString(out, 9, customDataJson);
        zzbcf.writeTypedList(out, 10, adBreaks);
        zzbcf.writeTypedList(out, 11, adBreakClips);
        zzbcf.finishObject(out, start);
    }
}
