/*
 * Parcelable carrying a boolean flag and two binders. The first binder is wrapped as a
 * ClientInterface at construction, while the second is kept raw and wrapped as a BinderCallback
 * only when requested. writeToParcel writes these three values as fields 1 to 3.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public final class ResultParcel extends BaseParcelable {
    public static final Parcelable.Creator<ResultParcel> CREATOR = new ResultParcelCreator();
    private final boolean flag;
    private final ClientInterface callback;
    private final IBinder binder;

    ResultParcel(boolean flag, IBinder callbackBinder, IBinder binder) {
        super();
        this.flag = flag;
        this.callback = callbackBinder == null ? null : ClientInterfaceStub.asInterface(callbackBinder);
        this.binder = binder;
    }

    public final ClientInterface getCallback() {
        return this.callback;
    }

    public final BinderCallback getSecondaryCallback() {
        IBinder binder = this.binder;
        if(binder == null) {
            return null;
        }

        return BinderCallbackStub.asInterface(binder);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // flags is reused to hold the value from beginObjectHeader, which is handed to
        // finishObjectHeader at the end; the flags passed in are not used.
        flags = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeBoolean(parcel, 1, this.flag);
        // A null callback is written as a null binder.
        IBinder callbackBinder = this.callback == null ? null : this.callback.asBinder();
        ParcelWriter.writeIBinder(parcel, 2, callbackBinder, false);
        ParcelWriter.writeIBinder(parcel, 3, this.binder, false);
        ParcelWriter.finishObjectHeader(parcel, flags);
    }

    public final boolean getFlag() {
        return this.flag;
    }
}
