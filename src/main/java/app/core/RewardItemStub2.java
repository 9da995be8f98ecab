/*
 * Binder stub for the reward item descriptor. It answers transaction 1 with the type string and
 * transaction 2 with the amount, writing a no-exception marker before each; any other code returns
 * false.
 */
package app.core;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class RewardItemStub2 extends RemoteStub implements VersionedNameInterface {
  public RewardItemStub2() {
    super("com.google.android.gms.ads.internal.reward.client.IRewardItem");
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        String type = getType();
        reply.writeNoException();
        reply.writeString(type);
        return true;
      case 2:
        int amount = getAmount();
        reply.writeNoException();
        reply.writeInt(amount);
        return true;
      default:
        return false;
    }
  }
}
