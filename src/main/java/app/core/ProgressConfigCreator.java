/*
 * Rebuilds a ProgressConfig from a SafeParcel-encoded Parcel, reading headers until the object's
 * end position. Fields 1 to 5 set firstOnly, stalenessTtlMs, confidenceThreshold, sessionTimeoutMs
 * and maxSegments, and any other id is skipped. The values go to the constructor in that same
 * order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProgressConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Missing fields keep these defaults, so an empty object yields firstOnly true,
        // stalenessTtlMs 50, threshold 0.0, Long.MAX_VALUE for sessionTimeoutMs and
        // Integer.MAX_VALUE for maxSegments.
        float confidenceThreshold = 0.0f;
        long stalenessTtlMs = 50L;
        long sessionTimeoutMs = Long.MAX_VALUE;
        int maxSegments = Integer.MAX_VALUE;
        boolean firstOnly = true;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            // A repeated field id overwrites the earlier value, so the last occurrence in the
            // parcel wins.
            switch (field) {
                case 1:
                    firstOnly = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    stalenessTtlMs = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    confidenceThreshold = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 4:
                    sessionTimeoutMs = SafeParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    maxSegments = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        // Confirms that reading stopped at the object's end position before the config is
        // constructed.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ProgressConfig(
                firstOnly,
                stalenessTtlMs,
                confidenceThreshold,
                sessionTimeoutMs,
                maxSegments
        );
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProgressConfig[size];
    }
}
