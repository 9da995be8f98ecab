/*
 * Writes and reads Payload objects in the safe-parcel format. write emits an object header
 * followed by five numbered fields, and createFromParcel walks the fields up to the header's end
 * position, keeping the last value seen for each known id. Fields 2 to 6 carry the key string,
 * DataHolder, ParcelFileDescriptor, long value and byte array, in that order. These field ids are
 * the contract between the two methods, so a change to one must be matched in the other.
 */
package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PayloadCreator implements Parcelable.Creator
{
    static void write(final Payload payload, final Parcel parcel, final int flags) {
        // The position returned here is passed to finishObjectHeader after the last field, so
        // every field write must sit between the two calls.
        final int beginHeader = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 2, payload.getKey(), false);
        ParcelWriter.writeParcelable(parcel, 3, payload.getDataHolder(), flags, false);
        ParcelWriter.writeParcelable(parcel, 4, payload.getFileDescriptor(), flags, false);
        ParcelWriter.writeLong(parcel, 5, payload.getLongValue());
        ParcelWriter.writeByteArray(parcel, 6, payload.getBytes(), false);
        ParcelWriter.finishObjectHeader(parcel, beginHeader);
    }
    
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        String key = null;
        DataHolder dataHolder = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        byte[] bytes = null;
        long longValue = 0L;
        // Unknown ids are skipped so that parcels carrying extra fields can still be read; a
        // missing field stays null, or 0 for the long.
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            final int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        if (fieldId != 5) {
                            if (fieldId != 6) {
                                SafeParcelReader.skipUnknownField(parcel, header);
                            }
                            else {
                                bytes = SafeParcelReader.createByteArray(parcel, header);
                            }
                        }
                        else {
                            longValue = SafeParcelReader.readLong(parcel, header);
                        }
                    }
                    else {
                        parcelFileDescriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    }
                }
                else {
                    dataHolder = SafeParcelReader.createParcelable(parcel, header, DataHolder.CREATOR);
                }
            }
            else {
                key = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if reading did not stop exactly at the end position from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Payload(key, dataHolder, parcelFileDescriptor, longValue, bytes);
    }
    
    @Override
    public final Object[] newArray(final int size) {
        return new Payload[size];
    }
}
