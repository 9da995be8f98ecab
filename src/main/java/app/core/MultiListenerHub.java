/*
 * Fans ad events out to up to four optional listeners: an ad listener, a view listener, a playback
 * listener and a forwarder. Each callback chooses which listeners receive that event and calls
 * them through dispatch, which skips any listener that is unset. The listeners are assigned
 * through static setters. getHolder exposes a ListenerRegistrar created with this hub.
 */
package app.core;

public final class MultiListenerHub extends AdLoadListener implements AdClickListener, AppEventListener, AdLifecycleListener, ResultCallback4, AdOpenListener, AdCloseListener, VideoEventListener, ImpressionListener, RewardListener {
    private final ListenerRegistrar holder = new ListenerRegistrar(this, null);
    private AdEventAdapter adListener;
    private AdEventForwarder3 forwarder;
    private VideoCompletionListener playbackListener;
    private AdViewEventListener viewListener;

    /**
     * Each static setter fills one listener slot; a slot left null turns every event aimed at it
     * into a no-op.
     */
    static void setAdListener(MultiListenerHub multiListenerHub, AdEventAdapter adListener) {
        multiListenerHub.adListener = adListener;
    }

    static void setForwarder(MultiListenerHub multiListenerHub, AdEventForwarder3 forwarder) {
        multiListenerHub.forwarder = forwarder;
    }

    static void setPlaybackListener(MultiListenerHub multiListenerHub, VideoCompletionListener playbackListener) {
        multiListenerHub.playbackListener = playbackListener;
    }

    static void setViewListener(MultiListenerHub multiListenerHub, AdViewEventListener viewListener) {
        multiListenerHub.viewListener = viewListener;
    }

    @Override
    public final void onAdFailedToShow(int code) {
        dispatch(this.forwarder, new v28(code));
    }

    @Override
    public final void onAppEvent(String name, String info) {
        dispatch(this.adListener, new PairConsumer(name, info));
    }

    /**
     * Clicks reach the ad listener first, then the view listener.
     */
    @Override
    public final void onAdClicked() {
        dispatch(this.adListener, x18.a);
        dispatch(this.viewListener, listener -> ((AdViewEventListener) listener).onAdClicked());
    }

    /**
     * Video pause, start, mute, unmute, play and end events go only to the forwarder.
     */
    @Override
    public final void onVideoPause() {
        dispatch(this.forwarder, z18.a);
    }

    /**
     * The view listener hears the response before the ad listener.
     */
    @Override
    public final void onAdResponse(AdResponse adResponse) {
        dispatch(this.viewListener, new i28(adResponse));
        dispatch(this.adListener, new j28(adResponse));
    }

    @Override
    public final void onVideoStart() {
        dispatch(this.forwarder, listener -> ((AdEventForwarder3) listener).onVideoStart());
    }

    /**
     * Errors go to the ad listener, the view listener and the forwarder, in that order.
     */
    @Override
    public final void onAdError(AdError error) {
        dispatch(this.adListener, new b38(error));
        dispatch(this.viewListener, new ListenerBinder(error));
        dispatch(this.forwarder, new d38(error));
    }

    @Override
    public final void onAdOpened() {
        dispatch(this.adListener, listener -> ((AdEventAdapter) listener).onAdOpened());
    }

    @Override
    public final void onAdClosed() {
        dispatch(this.adListener, listener -> ((AdEventAdapter) listener).onAdClosed());
        dispatch(this.viewListener, listener -> ((AdViewEventListener) listener).onAdClosed());
    }

    @Override
    public final void onAdLeftApplication() {
        dispatch(this.adListener, listener -> ((AdEventAdapter) listener).onAdLeftApplication());
        dispatch(this.viewListener, listener -> ((AdViewEventListener) listener).onAdLeftApplication());
    }

    @Override
    public final void onAdImpression() {
        dispatch(this.adListener, a28.a);
        dispatch(this.viewListener, listener -> ((AdViewEventListener) listener).onAdImpression());
    }

    /**
     * Only the view listener is told about loads. The lambda casts it to AdLoadListener, so a view
     * listener that is not also an AdLoadListener fails with a ClassCastException.
     */
    @Override
    public final void onAdLoaded() {
        dispatch(this.viewListener, listener -> ((AdLoadListener) listener).onAdLoaded());
    }

    /**
     * Destroy reaches all four listeners, in the order ad, playback, view, forwarder.
     */
    @Override
    public final void onDestroy() {
        dispatch(this.adListener, listener -> ((AdEventAdapter) listener).onDestroy());
        dispatch(this.playbackListener, listener -> ((VideoCompletionListener) listener).onDestroy());
        dispatch(this.viewListener, listener -> ((AdViewEventListener) listener).onDestroy());
        dispatch(this.forwarder, listener -> ((AdEventForwarder3) listener).onDestroy());
    }

    public final ListenerRegistrar getHolder() {
        return this.holder;
    }

    @Override
    public final void onVideoMute() {
        dispatch(this.forwarder, x28.a);
    }

    /**
     * Completion of a rewarded video reaches the ad listener first, then the playback listener.
     */
    @Override
    public final void onRewardedVideoCompleted() {
        dispatch(this.adListener, listener -> ((AdEventAdapter) listener).onRewardedVideoCompleted());
        dispatch(this.playbackListener, listener -> ((VideoCompletionListener) listener).onRewardedVideoCompleted());
    }

    /**
     * The reward's type and amount arrive as strings and are passed unchanged to both the ad
     * listener and the view listener.
     */
    @Override
    public final void onRewarded(VersionedNameInterface versionedNameInterface, String type, String amount) {
        dispatch(this.adListener, new k28(versionedNameInterface, type, amount));
        dispatch(this.viewListener, new m28(versionedNameInterface, type, amount));
    }

    @Override
    public final void onVideoUnmute() {
        dispatch(this.forwarder, listener -> ((AdEventForwarder3) listener).onVideoUnmute());
    }

    @Override
    public final void onVideoPlay() {
        dispatch(this.forwarder, listener -> ((AdEventForwarder3) listener).onVideoPlay());
    }

    @Override
    public final void onVideoEnd() {
        dispatch(this.forwarder, listener -> ((AdEventForwarder3) listener).onVideoEnd());
    }

    @Override
    public final void onAdMetadataChanged() {
        dispatch(this.adListener, listener -> ((AdEventAdapter) listener).onAdMetadataChanged());
        dispatch(this.viewListener, listener -> ((AdViewEventListener) listener).onAdMetadataChanged());
    }

    /**
     * Runs the consumer against the listener only when it is non-null, so an unset listener
     * silently drops the event.
     */
    private static void dispatch(Object obj, ValueConsumer consumer) {
        if (obj != null) {
            consumer.accept(obj);
        }
    }
}
