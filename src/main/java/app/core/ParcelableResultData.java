/*
 * Immutable Parcelable record of names, flags, a count, an item array and extra info. It compares
 * and hashes by value and writes itself as tagged fields.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ParcelableResultData extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableResultData> CREATOR = new ParcelableResultDataCreator();
    public final String name;
    public final String detail;
    public final boolean visible;
    public final int count;
    public final boolean enabled;
    public final String label;
    public final ItemData[] items;
    public final String tag;
    public final ExtraInfo extra;

    ParcelableResultData(String name, String detail, boolean visible, int count, boolean enabled, String label, ItemData[] items, String tag, ExtraInfo extra) {
        this.name = name;
        this.detail = detail;
        this.visible = visible;
        this.count = count;
        this.enabled = enabled;
        this.label = label;
        this.items = items;
        this.tag = tag;
        this.extra = extra;
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that) return true;
        if (!(that instanceof ParcelableResultData)) return false;
        ParcelableResultData data = (ParcelableResultData) that;
        // Arrays.equals compares items element by element, so two records with different but
        // equal-content arrays are equal. hashCode matches this with Arrays.hashCode.
        return ObjectsHelper.isEqual(this.name, data.name) && ObjectsHelper.isEqual(this.detail, data.detail) && this.visible == data.visible && this.count == data.count && this.enabled == data.enabled && ObjectsHelper.isEqual(this.label, data.label) && Arrays.equals(this.items, data.items)
                && ObjectsHelper.isEqual(this.tag, data.tag) && ObjectsHelper.isEqual(this.extra, data.extra);
    }

    @Override
    public final int hashCode() {
        return ObjectsHelper.hashOf(this.name, this.detail, this.visible, this.count, this.enabled, this.label, Arrays.hashCode(this.items), this.tag, this.extra);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // start is the position from beginObject and must be passed back to finishObject after the
        // last field.
        int start = ParcelWriter.beginObject(dest);
        // Each field is written under its own numeric id: 1 to 7, then 11 and 12, with 8 to 10
        // unused. Keeping these ids fixed keeps the written layout stable for anything that reads
        // it.
        ParcelWriter.writeString(dest, 1, this.name, false);
        ParcelWriter.writeString(dest, 2, this.detail, false);
        ParcelWriter.writeBoolean(dest, 3, this.visible);
        ParcelWriter.writeInt(dest, 4, this.count);
        ParcelWriter.writeBoolean(dest, 5, this.enabled);
        ParcelWriter.writeString(dest, 6, this.label, false);
        ParcelWriter.writeTypedArray(dest, 7, this.items, flags, false);
        ParcelWriter.writeString(dest, 11, this.tag, false);
        ParcelWriter.writeParcelable(dest, 12, this.extra, flags, false);
        ParcelWriter.finishObject(dest, start);
    }
}
