/*
 * Reads a BooleanHolder from a Parcel by walking its headers until the position reaches the bound
 * from the first SafeParcelReader call, keeping the value read by m for a header whose l result is
 * 1 and passing every other header to x.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BooleanParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int sizeStart = SafeParcelReader.y(parcel);
        // Stays false when no header matches; if several match, the last one wins.
        boolean value = false;
        while (parcel.dataPosition() < sizeStart) {
            int header = SafeParcelReader.r(parcel);
            if (SafeParcelReader.l(header) != 1) {
                SafeParcelReader.x(parcel, header);
            } else {
                value = SafeParcelReader.m(parcel, header);
            }
        }
        SafeParcelReader.k(parcel, sizeStart);
        return new BooleanHolder(value);
    }

    @Override
    public final Object[] newArray(int size) {
        // Array form required by Parcelable.Creator, typed as BooleanHolder.
        return new BooleanHolder[size];
    }
}
