/*
 * When run, reports a failure to the stored callback with a new zzeas exception created with code
 * 3.
 */
package app.core;

import com.google.android.gms.internal.ads.zzeas;

public final class ErrorRunnable implements Runnable {
  public final FutureCallback callback;

  public ErrorRunnable(FutureCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    callback.onFailure(new zzeas(3));
  }
}
