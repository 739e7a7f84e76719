/*
 * Reads a MediaQueueItem from a parcel in the same field-by-field way as the MediaInfo reader. The
 * field id in each header's low 16 bits chooses which value is read; mediaInfo is read through
 * MediaInfo.CREATOR. Fields that are absent keep their defaults: null, 0, false or 0.0. The
 * collected values are passed to the MediaQueueItem constructor in a fixed order.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzbcd;

public final class zzah implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        double preloadTime = 0.0d;
        int end = zzbcd.zzd(parcel);
        double playbackDuration = 0.0d;
        int itemId = 0;
        long[] activeTrackIds = null;
        String customDataJson = null;
        boolean autoplay = false;
        double startTime = 0.0d;
        MediaInfo mediaInfo = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // For example, header 65541 gives 65541 & 65535 = 5, so startTime is read; ids 5, 6
            // and 7 all read doubles.
            switch (65535 & header) {
                case 2:
                    mediaInfo = zzbcd.zza(parcel, header, MediaInfo.CREATOR);
                    break;
                case 3:
                    itemId = zzbcd.zzg(parcel, header);
                    break;
                case 4:
                    autoplay = zzbcd.zzc(parcel, header);
                    break;
                case 5:
                    startTime = zzbcd.zzn(parcel, header);
                    break;
                case 6:
                    playbackDuration = zzbcd.zzn(parcel, header);
                    break;
                case 7:
                    preloadTime = zzbcd.zzn(parcel, header);
                    break;
                case 8:
                    activeTrackIds = zzbcd.zzx(parcel, header);
                    break;
                case 9:
                    customDataJson = zzbcd.zzq(parcel, header);
                    break;
                // Unlisted ids go to zzbcd.zzb and leave every field unchanged.
                default:
                    zzbcd.zzb(parcel, header);
                    break;
            }
        }
        zzbcd.zzaf(parcel, end);
        // preloadTime is read under id 7 but passed after playbackDuration, so the order of the
        // ids and the order of the constructor arguments differ.
        return new MediaQueueItem(mediaInfo, itemId, autoplay, startTime, playbackDuration, preloadTime, activeTrackIds, customDataJson);
    }

    public final Object[] newArray(int size) {
        return new MediaQueueItem[size];
    }
}
