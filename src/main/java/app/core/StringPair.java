/*
 * Parcelable pair of two strings. writeToParcel writes first and second as fields 1 and 2 inside a
 * header that ParcelWriter opens and closes, and CREATOR is a StringPairCreator.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPair extends ParcelableBase {
    public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();

    public final String first;

    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position that beginHeader returns is handed back to finishHeader once both fields
        // are written.
        int dataPosition = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeString(parcel, 1, this.first, false);
        ParcelWriter.writeString(parcel, 2, this.second, false);
        ParcelWriter.finishHeader(parcel, dataPosition);
    }
}
