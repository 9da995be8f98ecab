/*
 * Binder stub for the overlay service descriptor. Its asInterface returns null for a null binder,
 * the local implementation when the binder lives in this process, and otherwise a proxy that
 * forwards calls across the binder.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;

public abstract class LmdOverlayServiceStub extends RemoteStub implements LmdOverlayService {

  public static LmdOverlayService asInterface(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.play.core.lmd.protocol.ILmdOverlayService");
    if (queryLocalInterface instanceof LmdOverlayService) {
      return (LmdOverlayService) queryLocalInterface;
    }
    return new LmdOverlayServiceProxy(iBinder);
  }

  protected LmdOverlayServiceStub() {
    super("com.google.android.play.core.lmd.protocol.ILmdOverlayService");
  }
}
