/*
 * Builds a StringWrapper from a parcel. It reads an end bound first, then loops while the parcel's
 * data position is below that bound. The string is kept only for the field whose value maps to 15;
 * other fields go to a separate call. The string stays null when no such field appears.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringWrapperCreator
    implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel paramParcel)
    {
        int i = SafeParcelReader.y(paramParcel);
        String str = null;
        while (paramParcel.dataPosition() < i)
        {
            int j = SafeParcelReader.r(paramParcel);
            if (SafeParcelReader.l(j) != 15)
                SafeParcelReader.x(paramParcel, j);
            else
                str = SafeParcelReader.f(paramParcel, j);
        }
        SafeParcelReader.k(paramParcel, i);
        return new StringWrapper(str);
    }

    @Override
    public final Object[] newArray(int paramInt)
    {
        // Returns an empty StringWrapper array of the requested length.
        return new StringWrapper[paramInt];
    }
}
