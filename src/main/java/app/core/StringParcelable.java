/*
 * A Parcelable holding one string, restored through CREATOR and written as field 2 inside an
 * object header.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringParcelable
        extends ParcelableBase
{
    public static final Parcelable.Creator<StringParcelable> CREATOR = new StringParcelableCreator();
    private final String value;

    public StringParcelable(String str)
    {
        this.value = str;
    }

    public final String getValue()
    {
        return this.value;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flag)
    {
        // The value returned by beginObjectHeader must reach finishObjectHeader, which closes the
        // object after field 2 has been written.
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 2, this.value, false);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
