/*
 * Rebuilds a ResultPayload from a safe-parcel Parcel by reading field headers until the object's
 * end offset. It keeps a string (id 1), a nested ParcelableResultData (id 3), an int size (id 4)
 * and a byte array (id 5), and skips other ids.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PayloadCreator2 implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    Parcel in = parcel;
    int valid = SafeParcelReader.validateObjectHeader(in);
    // The size defaults to -1 and the other fields to null when they are absent.
    int size = -1;
    String str = null;
    ParcelableResultData resultData = null;
    byte[] bytes = null;
    while (true) {
      int pos = parcel.dataPosition();
      if (pos < valid) {
        int param = SafeParcelReader.readHeader(in);
        switch (SafeParcelReader.getFieldId(param)) {
          case 1:
            str = SafeParcelReader.createString(in, param);
            break;
          case 3:
            resultData = (ParcelableResultData) SafeParcelReader.createParcelable(in, param, ParcelableResultData.CREATOR);
            break;
          case 4:
            size = SafeParcelReader.readInt(in, param);
            break;
          case 5:
            bytes = SafeParcelReader.createByteArray(in, param);
            break;
          default:
            SafeParcelReader.skipUnknownField(in, param);
            break;
        }
      } else {
        // Verifies that reading stopped exactly at the end offset before the payload is built.
        SafeParcelReader.ensureAtEnd(in, valid);
        return new ResultPayload(str, resultData, size, bytes);
      }
    }
  }

  @Override
  public final Object[] newArray(int i) {
    return new ResultPayload[i];
  }
}
