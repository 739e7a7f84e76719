// Stand-in for Google Play services' cast TextTrackStyle: a text track's font scale and
// foreground colour, written with plain parcel calls.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public final class TextTrackStyle implements Parcelable {
    public static final Parcelable.Creator<TextTrackStyle> CREATOR = new Parcelable.Creator<TextTrackStyle>() {
        @Override
        public TextTrackStyle createFromParcel(Parcel in) {
            return new TextTrackStyle(in.readFloat(), in.readInt());
        }

        @Override
        public TextTrackStyle[] newArray(int size) {
            return new TextTrackStyle[size];
        }
    };

    /**
     * Only these two; Play services' TextTrackStyle also holds background, edge, window and
     * font-family settings, with setters.
     */
    private final float fontScale;
    private final int foregroundColor;

    public TextTrackStyle(float fontScale, int foregroundColor) {
        this.fontScale = fontScale;
        this.foregroundColor = foregroundColor;
    }

    public float getFontScale() {
        return fontScale;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(fontScale);
        out.writeInt(foregroundColor);
    }
}
