/*
 * Carries a string value and an int type across a Parcel. writeToParcel writes the value as field
 * 1 and the type as field 2 inside an object header, and CREATOR rebuilds instances.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding a string value and an int type.
 */
public final class NamedTypeParcelable extends ParcelableBase {
   public static final Parcelable.Creator<NamedTypeParcelable> CREATOR = new NamedTypeParcelableCreator();
   private final String value;
   private final int type;

   public NamedTypeParcelable(String value, int type) {
      this.value = value;
      this.type = type;
   }

   public final int getType() {
      return this.type;
   }

   public final String getValue() {
      return this.value;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int i) {
      // The header token returned here is passed back to finishObjectHeader once both fields are
      // written, so the field writes must stay between these two calls.
      int header = ParcelWriter.beginObjectHeader(parcel);
      ParcelWriter.writeString(parcel, 1, this.value, false);
      ParcelWriter.writeInt(parcel, 2, this.type);
      ParcelWriter.finishObjectHeader(parcel, header);
   }
}
