package app.core;

import android.os.RemoteException;

final class CallbackAdapter implements CallbackListener {

    final BannerCallback callback;
    final RewardHandler rewardHandler;

    CallbackAdapter(final CallbackOwner owner, final BannerCallback callback, final RewardHandler rewardHandler) {
        this.callback = callback;
        this.rewardHandler = rewardHandler;
    }

    @Override
    public final void onEvent(final ResultEvent event) {
        try {
            this.callback.onResult(event.getResponse());
        }
        catch (RemoteException ex) {
            // The failure is logged with an empty message and the event is not delivered again.
            Logger2.error("", ex);
        }
    }

}
