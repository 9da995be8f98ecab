/*
 * Routes two kinds of callbacks to two targets. onEvent passes the event's response to the banner
 * callback and logs a RemoteException instead of rethrowing it. onTriggered asks the owner to
 * update with null. Each constructor sets only one side and leaves the other fields null, so an
 * instance serves one path; onReleased does nothing.
 */
package app.core;

import android.os.RemoteException;

public final class CallbackAdapter implements CallbackListener, AdEventCallback {

    final BannerCallback callback;
    final RewardHandler rewardHandler;
    private final AdHost owner;

    CallbackAdapter(final CallbackOwner owner, final BannerCallback callback, final RewardHandler rewardHandler) {
        this.callback = callback;
        this.rewardHandler = rewardHandler;
        this.owner = null;
    }

    public CallbackAdapter(AdHost owner) {
        this.owner = owner;
        this.callback = null;
        this.rewardHandler = null;
    }

    @Override
    public final void onEvent(final ResultEvent event) {
        try {
            this.callback.onResult(event.getResponse());
        }
        catch (RemoteException ex) {
            Logger2.error("", ex);
        }
    }

    @Override
    public final void onTriggered() {
        this.owner.update(null);
    }

    @Override
    public final void onReleased() {}
}
