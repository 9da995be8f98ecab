/*
 * Builds an IntentInfoParcel from a parcel by reading a header for each entry while the data
 * position is below end and switching on the id taken from that header. Ids 2 through 8 fill seven
 * strings in order, 9 an Intent read with Intent.CREATOR, 10 a binder and 11 a boolean, and any
 * other id goes to the default branch. Entries that never appear keep null, or false for the flag.
 * newArray gives a typed array of the requested length.
 */
package app.core;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.y(parcel);
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        String field6 = null;
        String field7 = null;
        String field8 = null;
        Intent intent = null;
        IBinder binder = null;
        boolean flag = false;
        // Entries may arrive in any order; each one sets only its own local, and a repeated id
        // keeps the last value read.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.r(parcel);
            // Field ids 2..11 of the parcel layout
            switch (SafeParcelReader.l(header)) {
                case 2:
                    field2 = SafeParcelReader.f(parcel, header);
                    break;
                case 3:
                    field3 = SafeParcelReader.f(parcel, header);
                    break;
                case 4:
                    field4 = SafeParcelReader.f(parcel, header);
                    break;
                case 5:
                    field5 = SafeParcelReader.f(parcel, header);
                    break;
                case 6:
                    field6 = SafeParcelReader.f(parcel, header);
                    break;
                case 7:
                    field7 = SafeParcelReader.f(parcel, header);
                    break;
                case 8:
                    field8 = SafeParcelReader.f(parcel, header);
                    break;
                case 9:
                    intent = SafeParcelReader.e(parcel, header, Intent.CREATOR);
                    break;
                case 10:
                    binder = SafeParcelReader.s(parcel, header);
                    break;
                case 11:
                    flag = SafeParcelReader.m(parcel, header);
                    break;
                // Ids outside 2 to 11 are passed to the default call rather than stored, and the
                // loop goes on.
                default:
                    SafeParcelReader.x(parcel, header);
                    break;
            }
        }
        SafeParcelReader.k(parcel, end);
        return new IntentInfoParcel(field2, field3, field4, field5, field6, field7, field8, intent, binder, flag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new IntentInfoParcel[i];
    }
}
