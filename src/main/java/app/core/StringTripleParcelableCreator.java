/*
 * Rebuilds a StringTripleParcelable from a Parcel by reading field headers until the end position
 * given by SafeParcelReader.y. Field ids 1, 2 and 3 fill the three strings, and the header of any
 * other id goes to SafeParcelReader.x.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringTripleParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new StringTripleParcelable[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.y(parcel);
        // A field absent from the parcel stays null and is passed to the constructor as null.
        String str = null;
        String str2 = null;
        String str3 = null;
        // Fields are matched by id, not position, so they may arrive in any order; a repeated id
        // overwrites the earlier string.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.r(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                str2 = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.x(parcel, header);
            } else {
                str3 = SafeParcelReader.createString(parcel, header);
            }
        }
        SafeParcelReader.k(parcel, end);
        return new StringTripleParcelable(str, str2, str3);
    }
}
