/*
 * Routes each ad listener callback to one injected collaborator, or drops it, keeping no state
 * beyond the final references set once in the constructor. Both failure entry points, by message
 * and by legacy integer code, build an AdFailure with domain "undefined" and funnel it through
 * onAdFailed, so reporting failures to the close callback happens in one place. Reward playback
 * events map one-to-one onto RewardHandler calls, while opening the ad and leaving the app each
 * notify two handlers in a fixed order.
 */
package app.core;

import android.os.RemoteException;

/**
 * Forwards ad listener callbacks to the injected handlers.
 */
public class AdEventForwarder4 extends AdListenerStub {
    private final ImpressionReporter reporter;
    private final LoadTracker tracker;
    private final AppEventSink eventSink;
    private final ImpressionHandler impressionHandler;
    private final RewardHandler rewardHandler;
    private final BannerHandler bannerHandler;
    private final AdLoadListener loader;
    private final AdPresenter presenter;
    private final CloseCallback closeCallback;
    private final AdLifecycle lifecycle;

    public AdEventForwarder4(AdLifecycle lifecycle, AdPresenter presenter, AdLoadListener loader, ImpressionReporter reporter, LoadTracker tracker, AppEventSink eventSink, ImpressionHandler impressionHandler, RewardHandler rewardHandler, BannerHandler bannerHandler, CloseCallback closeCallback) {
        this.lifecycle = lifecycle;
        this.presenter = presenter;
        this.loader = loader;
        this.reporter = reporter;
        this.tracker = tracker;
        this.eventSink = eventSink;
        this.impressionHandler = impressionHandler;
        this.rewardHandler = rewardHandler;
        this.bannerHandler = bannerHandler;
        this.closeCallback = closeCallback;
    }

    @Override
    public final void onAdFailedWithMessage(String message) {
        // A message-only failure gets code 0, while the code-only variant below gets an empty
        // message, so neither of these two paths fills both fields.
        this.onAdFailed(new AdFailure(0, message, "undefined", null, null));
    }

    @Override
    public final void onAdLoaded() {
        this.tracker.track();
    }

    /**
     * Ignored: the custom click is not forwarded to any handler.
     */
    @Override
    public final void onCustomClick(CustomAd customAd, String name) {
    }

    @Override
    public final void onAdClicked() {
        // The lifecycle hears about the click before the presenter does.
        this.lifecycle.onClicked();
        this.presenter.onClicked();
    }

    @Override
    public final void onAdImpression() {
        this.reporter.report();
    }

    @Override
    public final void onRewardPaused() {
        this.rewardHandler.pause();
    }

    @Override
    public final void onAdFailed(AdFailure adResponse) {
        // ErrorMapper translates the failure, with the fixed first argument 8, before it reaches
        // closeCallback; onLoadFailed and onShowFailed do not come through here.
        this.closeCallback.onFailure(ErrorMapper.map(8, adResponse));
    }

    @Override
    public void onRewardInfo(RewardInfo rewardInfo) throws RemoteException {
    }


    @Override
    public void onAdMetadata(AdMetadata metadata) {

    }


    @Override
    public void onAdLeftApplication() {
        this.loader.onLeft();
        // Leaving the application pairs with onAdOpened on the banner handler: one calls onHidden,
        // the other onShown.
        this.bannerHandler.onHidden();
    }



    @Override
    @Deprecated
    public final void onAdFailedWithCode(int errorCode) throws RemoteException {
        this.onAdFailed(new AdFailure(errorCode, "", "undefined", null, null));
    }

    @Override
    public final void onAdOpened() {
        this.impressionHandler.onOpened();
        this.bannerHandler.onShown();
    }

    @Override
    public final void onLoadFailed(int code, String message) {
    }

    @Override
    public void onRewardStarted() {
        this.rewardHandler.start();
    }

    @Override
    public final void onAppEvent(String name, String data) {
        this.eventSink.onEvent(name, data);
    }

    @Override
    public final void onAdClosed() {
        // Closing is reported to the impression handler as state 4, not through closeCallback.
        this.impressionHandler.notifyState(4);
    }

    @Override
    public final void onStatusChanged(int status) {

    }

    @Override
    public final void onRewardCompleted() throws RemoteException {
        this.rewardHandler.complete();
    }

    @Override
    public final void onShowFailed(AdFailure failure) {
    }

    @Override
    public void onRewardResumed() {
        this.rewardHandler.resume();
    }

    @Override
    public void onRefresh() throws RemoteException {

    }

}
