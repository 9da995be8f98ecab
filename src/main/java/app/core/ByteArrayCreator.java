/*
 * Rebuilds a ByteArrayParcel from a safe-parcel stream. Field 1 is read as an int and field 2 as a
 * byte array, and any other field id is skipped. The read must then end exactly at the object's
 * end.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ByteArrayCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new ByteArrayParcel[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel leave the int at 0 and the array null.
        int i = 0;
        byte[] bArr = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                i = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                bArr = SafeParcelReader.createByteArray(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ByteArrayParcel(i, bArr);
    }
}
