/*
 * Server side of a Binder interface for a reward item, registered under the IRewardItem
 * descriptor. asInterface returns the local object when the binder lives in this process, and
 * otherwise wraps the binder in RewardItemProxy. dispatchTransaction answers code 1 with getType
 * and code 2 with getAmount, and returns false for any other code.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RewardItemStub extends RemoteStub implements IRewardItem {
    public static IRewardItem asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.rewarded.client.IRewardItem");
        return (iInterface instanceof IRewardItem) ? (IRewardItem) iInterface : new RewardItemProxy(binder);
    }

    public RewardItemStub() {
        super("com.google.android.gms.ads.internal.rewarded.client.IRewardItem");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            int amount = getAmount();
            // The no-exception marker is written before the value, so the reading side checks the
            // status first.
            reply.writeNoException();
            reply.writeInt(amount);
            return true;
        }
        String str = getType();
        reply.writeNoException();
        reply.writeString(str);
        return true;
    }
}
