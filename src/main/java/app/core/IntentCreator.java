/*
 * Parcelable creator that rebuilds an IntentWrapper from a parcel. It reads fields until the
 * parcel position reaches the end value returned by SafeParcelReader.y. The field whose header
 * maps to 1 is decoded with Intent.CREATOR, and every other header is passed to
 * SafeParcelReader.x.
 */
package app.core;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntentCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.y(parcel);
        Intent intent = null;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.r(parcel);
            switch(SafeParcelReader.l(header)) {
                case 1: {
                    intent = SafeParcelReader.e(parcel, header, Intent.CREATOR);
                    break;
                }
                default: {
                    SafeParcelReader.x(parcel, header);
                    break;
                }
            }
        }

        SafeParcelReader.k(parcel, end);
        // If the parcel holds no such field, the wrapper receives a null Intent.
        return new IntentWrapper(intent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new IntentWrapper[size];
    }
}
