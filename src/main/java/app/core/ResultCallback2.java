/*
 * Callback that forwards a result event's details to a remote receiver.
 */
package app.core;

import android.os.RemoteException;

final class ResultCallback2 implements CallbackListener {
    final ResultSource source; final ResultReceiver receiver; final RewardHandler handler;
    ResultCallback2(ResultSource source, ResultReceiver receiver, RewardHandler handler) { this.source = source; this.receiver = receiver; this.handler = handler; }
    @Override
    public final void onResult(ResultEvent event) {
        // A RemoteException from delivery is logged, not rethrown, so onResult never fails its
        // caller.
        try { this.receiver.deliver(event.getDetails()); } catch (RemoteException e) { Logger2.error("", e); }
    }
}
