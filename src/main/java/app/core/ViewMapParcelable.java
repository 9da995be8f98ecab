/*
 * Moves a View and a Map across a Parcel as binders. The constructor unwraps two incoming binders
 * through WrappedBinder.Stub and BinderWrapper, and writeToParcel wraps the same two objects back
 * into binders as fields 1 and 2.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.Map;

/**
 * Parcelable holding a view and a map, which are passed across as wrapped binders.
 */
public final class ViewMapParcelable extends ParcelableBase {
   public static final Parcelable.Creator<ViewMapParcelable> CREATOR = new ViewMapParcelableCreator();
   public final View view;
   public final Map viewMap;

   public ViewMapParcelable(IBinder iBinder, IBinder iBinder2) {
      // The unwrapped objects are cast without a type check, so a binder wrapping anything but a
      // View, or a Map on the next line, fails here with ClassCastException.
      this.view = (View) BinderWrapper.unwrap(WrappedBinder.Stub.asInterface(iBinder));
      this.viewMap = (Map) BinderWrapper.unwrap(WrappedBinder.Stub.asInterface(iBinder2));
   }

   @Override
   public final void writeToParcel(Parcel parcel, int i) {
      int header = ParcelWriter.beginObjectHeader(parcel);
      ParcelWriter.writeBinder(parcel, 1, BinderWrapper.wrap(this.view).asBinder(), false);
      ParcelWriter.writeBinder(parcel, 2, BinderWrapper.wrap(this.viewMap).asBinder(), false);
      ParcelWriter.finishObjectHeader(parcel, header);
   }
}
