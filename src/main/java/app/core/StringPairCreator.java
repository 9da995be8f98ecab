/*
 * Parcelable creator that rebuilds a StringPair from a safe-parcel object. Field 1 is the first
 * string and field 2 the second; other ids are skipped, and a field absent from the parcel stays
 * null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringPairCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        String first = null;
        String second = null;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            final int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
                else {
                    second = SafeParcelReader.createString(parcel, header);
                }
            }
            else {
                first = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if reading did not end exactly at the object's declared end, which catches a
        // parcel whose fields were misread or truncated.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringPair(first, second);
    }
    
    @Override
    public final Object[] newArray(final int size) {
        return new StringPair[size];
    }
}
