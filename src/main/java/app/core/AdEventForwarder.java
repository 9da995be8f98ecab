/*
 * Adapts several ad callback interfaces onto one EventCoordinator. The closing, load, impression,
 * click, close, response and metadata callbacks each trigger a matching record call, and the other
 * callbacks do nothing. The response callback passes the coordinator whatever the MeasurementEvent
 * given at construction reads at that moment. Session id lookup and payload setting go straight to
 * the same coordinator.
 */
package app.core;

/** Forwards ad callback events to an {@link EventCoordinator}. */
public final class AdEventForwarder
        implements AdEventCallback, AppEventCallback, RewardCallback, AdStateCallback, AdRequestCallback,
        Preferences {

    private final EventCoordinator coordinator;
    /**
     * Read on every onAdResponse call, so each response records the value current at that time.
     */
    private final MeasurementEvent event;

    public AdEventForwarder(
            MeasurementEvent event,
            EventCoordinator coordinator) {
        this.coordinator = coordinator;
        this.event = event;
    }

    @Override
    public final void onAdOpened() {}

    @Override
    public final void onAdOpening(com.google.android.gms.internal.ads.t1 adOpenData) {}

    @Override
    public final void onAdClosing(com.google.android.gms.internal.ads.t1 adClosedData) {
        coordinator.recordClosing();
    }

    @Override
    public final void onAdLoaded() {
        coordinator.recordLoad();
    }

    @Override
    public final void onAdImpression() {
        // Impressions are always recorded with true from this path.
        coordinator.recordImpression(true);
    }

    @Override
    public final void onAdClicked() {
        coordinator.recordClick();
    }

    @Override
    public final void onAdClosed() {
        coordinator.recordClose();
    }

    @Override
    public final void onAdVisibilityChanged(boolean visible) {}

    @Override
    public final void onAdFailedToLoad(ResultHolder loadError) {}

    @Override
    public final void onAdLeftApplication() {}

    @Override
    public final void onAdResponse(Pair3 callback) {
        // The value recorded comes from event.read() when the response arrives, not from the
        // callback argument.
        coordinator.recordResponse(event.read());
    }

    @Override
    public final void onRewarded(VersionedNameInterface rewardItemData, String rewardType, String customData) {}

    @Override
    public final void onRewardedVideoStarted() {}

    @Override
    public final void onAdMetadataChanged(com.google.android.gms.internal.ads.t1 adMetadata) {
        coordinator.recordMetadata();
    }

    @Override
    public final void onAdDismissed(boolean unexpectedDeveloperDissmissal) {}

    @Override
    public final void onRewardedVideoCompleted() {}

    @Override
    public final void onRewardedVideoOpened() {}

    public final String getSessionId() {
        return coordinator.getSessionId();
    }

    public final void setPayload(AdPayload ad) {
        coordinator.setPayload(ad);
    }
}
