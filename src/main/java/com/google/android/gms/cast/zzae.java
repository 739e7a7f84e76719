/*
 * Reads a MediaInfo from a parcel as a sequence of fields, each introduced by an int header. The
 * loop reads from the current position up to the end offset given by zzbcd.zzd. It picks the
 * reader for each field by the id in the header's low 16 bits and then builds the MediaInfo from
 * the collected values. Fields that never appear keep their defaults: null, or 0 for streamType
 * and streamDuration.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzbcd;

import java.util.ArrayList;

public final class zzae implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = zzbcd.zzd(parcel);
        String contentId = null;
        int streamType = 0;
        String contentType = null;
        MediaMetadata mediaMetadata = null;
        long streamDuration = 0;
        ArrayList mediaTracks = null;
        TextTrackStyle textTrackStyle = null;
        String customDataJson = null;
        ArrayList adBreaks = null;
        ArrayList adBreakClips = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits select the field: for example, header 65539 gives 65539 & 65535
            // = 3, so streamType is read. If an id repeats, the later value replaces the earlier
            // one.
            switch (65535 & header) {
                case 2:
                    contentId = zzbcd.zzq(parcel, header);
                    break;
                case 3:
                    streamType = zzbcd.zzg(parcel, header);
                    break;
                case 4:
                    contentType = zzbcd.zzq(parcel, header);
                    break;
                case 5:
                    mediaMetadata = zzbcd.zza(parcel, header, MediaMetadata.CREATOR);
                    break;
                case 6:
                    streamDuration = zzbcd.zzi(parcel, header);
                    break;
                case 7:
                    mediaTracks = zzbcd.zzc(parcel, header, MediaTrack.CREATOR);
                    break;
                case 8:
                    textTrackStyle = zzbcd.zza(parcel, header, TextTrackStyle.CREATOR);
                    break;
                case 9:
                    customDataJson = zzbcd.zzq(parcel, header);
                    break;
                case 10:
                    adBreaks = zzbcd.zzc(parcel, header, AdBreakInfo.CREATOR);
                    break;
                case 11:
                    adBreakClips = zzbcd.zzc(parcel, header, AdBreakClipInfo.CREATOR);
                    break;
                // Headers whose id is not listed are passed to zzbcd.zzb, and no field is set from
                // them.
                default:
                    zzbcd.zzb(parcel, header);
                    break;
            }
        }
        // zzbcd.zzaf receives the end offset once the loop stops, before the object is built.
        zzbcd.zzaf(parcel, end);
        return new MediaInfo(contentId, streamType, contentType, mediaMetadata, streamDuration, mediaTracks, textTrackStyle, customDataJson, adBreaks, adBreakClips);
    }

    /**
     * The array is typed MediaInfo so callers can store MediaInfo elements in it.
     */
    public final Object[] newArray(int size) {
        return new MediaInfo[size];
    }
}
