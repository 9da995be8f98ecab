/*
 * Produces a signal of type 49 from an empty Bundle. collect wraps an already-completed future
 * with a timeout read from the SIGNAL_TIMEOUT_MILLIS flag, run on the given scheduler. It then
 * maps the Bundle to a BundleSignal on ThreadPools.DEFAULT.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SignalCollector2 implements SignalSource {
  final ScheduledExecutorService scheduler;
  final Context context;
  final SignalConfig signalConfig;

  public SignalCollector2(SignalConfig signalConfig, ScheduledExecutorService scheduledExecutorService,
      Context context, byte[] bArr) {
    this.signalConfig = signalConfig;
    scheduler = scheduledExecutorService;
    this.context = context;
  }

  @Override
  public final int getSignalType() {
      return 49;
  }

  @Override
  public final ListenableFuture collect() {
    // The flag value is cast to Long and used as milliseconds, so it must hold a Long.
    return FutureUtils.transform(
        FutureUtils.withTimeout(
            FutureUtils.immediateFuture(new Bundle()),
            (Long) AdServiceRegistry.getFlagStore().get(AdFlags.SIGNAL_TIMEOUT_MILLIS),
            TimeUnit.MILLISECONDS,
            scheduler),
        BundleSignal::new, ThreadPools.DEFAULT);
  }

}
