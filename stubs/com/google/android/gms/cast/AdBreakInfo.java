// Stand-in for Google Play services' cast AdBreakInfo: an ad break's id and position in the
// stream, written with plain parcel calls.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdBreakInfo implements Parcelable {
    public static final Parcelable.Creator<AdBreakInfo> CREATOR = new Parcelable.Creator<AdBreakInfo>() {
        @Override
        public AdBreakInfo createFromParcel(Parcel in) {
            return new AdBreakInfo(in.readString(), in.readLong());
        }

        @Override
        public AdBreakInfo[] newArray(int size) {
            return new AdBreakInfo[size];
        }
    };

    /**
     * Only id and position; Play services' AdBreakInfo also lists its clip ids and whether it was
     * watched.
     */
    private final String id;
    private final long playbackPositionInMs;

    public AdBreakInfo(String id, long playbackPositionInMs) {
        this.id = id;
        this.playbackPositionInMs = playbackPositionInMs;
    }

    public String getId() {
        return id;
    }

    public long getPlaybackPositionInMs() {
        return playbackPositionInMs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeLong(playbackPositionInMs);
    }
}
