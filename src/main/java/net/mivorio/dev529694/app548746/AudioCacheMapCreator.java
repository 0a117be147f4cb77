/*
 * Rebuilds AudioCacheMap objects from a parcel through its parcel constructor, and makes typed
 * arrays of them for unparcelling.
 */
package net.mivorio.dev529694.app548746;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new AudioCacheMap(parcel);
    }
    @Override
    public final Object[] newArray(int length) {
        return new AudioCacheMap[length];
    }
}
