/*
 * Rebuilds an ItemList from a SafeParcel-formatted Parcel. Field 1 is the progress config, field 2
 * the entry list and field 3 a string, and unknown fields are skipped. Fields absent from the
 * parcel keep defaults taken from ItemList's static progressConfig and items, and the string
 * defaults to null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

public final class ItemListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        String str = null;
        int i = SafeParcelReader.validateObjectHeader(in);
        ProgressConfig progressConfig = ItemList.progressConfig;
        List<ItemEntry> list = ItemList.items;
        // Reading stops at the end offset returned by the header check, and ensureAtEnd then
        // requires the parcel to be positioned exactly there.
        while (in.dataPosition() < i) {
            int fieldHeader = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    progressConfig = SafeParcelReader.createParcelable(in, fieldHeader, ProgressConfig.CREATOR);
                    break;
                case 2:
                    list = SafeParcelReader.createTypedList(in, fieldHeader, ItemEntry.CREATOR);
                    break;
                case 3:
                    str = SafeParcelReader.createString(in, fieldHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, fieldHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, i);
        return new ItemList(progressConfig, list, str);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed as ItemList[] so the Parcelable machinery can allocate arrays of this type.
        return new ItemList[i];
    }
}
