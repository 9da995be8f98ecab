/*
 * Rebuilds a Config from a safe-parcel encoded Parcel. It first validates the object header to
 * learn the offset where the object ends. It then reads field headers in a loop, stores each known
 * field id (2 to 9) in a local, and skips any other id. Finally it checks that reading stopped at
 * the end before constructing the Config.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ConfigCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: null for the strings and lists, false
        // for the flags.
        String firstString = null;
        String secondString = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        ArrayList<String> firstList = null;
        boolean thirdFlag = false;
        boolean fourthFlag = false;
        ArrayList<String> secondList = null;
        // Fields may arrive in any order. Each header carries both the id and the size, which is
        // what lets unknown fields be skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    firstString = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    secondString = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    firstFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    firstList = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 7:
                    thirdFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    fourthFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    secondList = SafeParcelReader.createStringList(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the data position is not exactly at the end offset, for example after a field
        // read runs past the object's declared size.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Config(firstString, secondString, firstFlag, secondFlag, firstList, thirdFlag, fourthFlag, secondList);
    }

    @Override
    public final Object[] newArray(int i) {
        // Supplies a typed Config array of the requested size for Parcelable array support.
        return new Config[i];
    }
}
