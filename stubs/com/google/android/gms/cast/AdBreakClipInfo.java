// Stand-in for Google Play services' cast AdBreakClipInfo: an ad clip's id and duration, written
// with plain parcel calls.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdBreakClipInfo implements Parcelable {
    public static final Parcelable.Creator<AdBreakClipInfo> CREATOR = new Parcelable.Creator<AdBreakClipInfo>() {
        @Override
        public AdBreakClipInfo createFromParcel(Parcel in) {
            return new AdBreakClipInfo(in.readString(), in.readLong());
        }

        @Override
        public AdBreakClipInfo[] newArray(int size) {
            return new AdBreakClipInfo[size];
        }
    };

    /**
     * Only id and duration; Play services' AdBreakClipInfo also has title, content URL, MIME type
     * and click-through URL.
     */
    private final String id;
    private final long durationInMs;

    public AdBreakClipInfo(String id, long durationInMs) {
        this.id = id;
        this.durationInMs = durationInMs;
    }

    public String getId() {
        return id;
    }

    public long getDurationInMs() {
        return durationInMs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeLong(durationInMs);
    }
}
