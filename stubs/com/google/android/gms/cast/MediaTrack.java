// Stand-in for Google Play services' cast MediaTrack: a track's id and type, written with plain
// parcel calls.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaTrack implements Parcelable {
    public static final Parcelable.Creator<MediaTrack> CREATOR = new Parcelable.Creator<MediaTrack>() {
        @Override
        public MediaTrack createFromParcel(Parcel in) {
            return new MediaTrack(in.readLong(), in.readInt());
        }

        @Override
        public MediaTrack[] newArray(int size) {
            return new MediaTrack[size];
        }
    };

    /**
     * Only id and type; Play services' MediaTrack also has name, language, content id and custom
     * data.
     */
    private final long id;
    private final int type;

    public MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeInt(type);
    }
}
