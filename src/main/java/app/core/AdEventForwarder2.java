/*
 * Relays ad lifecycle callbacks from AdListenerBase to an optional AdEventListener. Each relaying
 * callback copies the field into a local and does nothing when it is null, so a forwarder built
 * with null stays silent. The integer-code failure callback and the left-application callback are
 * dropped. Load failures reach the listener only through the AdResponse overload, which passes on
 * the response's ad error.
 */
package app.core;

public final class AdEventForwarder2 extends AdListenerBase {
    private final AdEventListener listener;

    public AdEventForwarder2(AdEventListener listener) {
        this.listener = listener;
    }

    @Override // app.core.AdListenerBase
    public final void onAdClosed() {
        AdEventListener listener = this.listener;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override // app.core.AdListenerBase
    public final void onAdImpression() {
        AdEventListener listener = this.listener;
        if (listener != null) {
            listener.onAdImpression();
        }
    }

    @Override // app.core.AdListenerBase
    public final void onAdFailedToLoad(int i) {
    }

    @Override // app.core.AdListenerBase
    public final void onAdFailedToLoad(AdResponse response) {
        AdEventListener listener = this.listener;
        if (listener != null) {
            // The response must be non-null here, because getAdError is called on it before the
            // listener sees anything.
            listener.onAdFailedToLoad(response.getAdError());
        }
    }

    @Override // app.core.AdListenerBase
    public final void onAdClicked() {
        AdEventListener listener = this.listener;
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override // app.core.AdListenerBase
    public final void onAdLeftApplication() {
    }

    @Override // app.core.AdListenerBase
    public final void onAdLoaded() {
        AdEventListener listener = this.listener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override // app.core.AdListenerBase
    public final void onAdOpened() {
        AdEventListener listener = this.listener;
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
