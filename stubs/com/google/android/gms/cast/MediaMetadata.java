// Stand-in for Google Play services' cast MediaMetadata: its media type and title, written with
// plain parcel calls.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaMetadata implements Parcelable {
    public static final Parcelable.Creator<MediaMetadata> CREATOR = new Parcelable.Creator<MediaMetadata>() {
        @Override
        public MediaMetadata createFromParcel(Parcel in) {
            return new MediaMetadata(in.readInt(), in.readString());
        }

        @Override
        public MediaMetadata[] newArray(int size) {
            return new MediaMetadata[size];
        }
    };

    private final int mediaType;
    private final String title;

    public MediaMetadata(int mediaType, String title) {
        this.mediaType = mediaType;
        this.title = title;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * Play services has no getTitle; its title is read with getString(MediaMetadata.KEY_TITLE).
     */
    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mediaType);
        out.writeString(title);
    }
}
