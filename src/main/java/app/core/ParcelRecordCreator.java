/*
 * Rebuilds a ParcelRecord from a SafeParcel-encoded Parcel by reading field headers until the
 * object's end position. Field 1 sets title, 2 sets typeId and 3 sets durationMs; any other id is
 * skipped.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelRecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int endPosition = SafeParcelReader.validateObjectHeader(parcel);

        // Absent fields keep these defaults, so a parcel carrying only field 1 yields a record
        // with typeId 0 and durationMs -1.
        long durationMs = -1L;
        String title = null;
        int typeId = 0;

        while (parcel.dataPosition() < endPosition) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);

            switch (field) {
                case 1:
                    title = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    typeId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    durationMs = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        // Confirms that reading stopped at the object's end position before the record is built.
        SafeParcelReader.ensureAtEnd(parcel, endPosition);
        return new ParcelRecord(title, typeId, durationMs);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelRecord[size];
    }
}
