/*
 * Starts an interstitial ad load. It fills the shared config builder from the ad unit, size and
 * request, builds a component whose listeners post to the relay on the executor, runs the
 * component's result, and attaches a load callback to the future. Only one load runs at a time,
 * tracked by the pending future. Flags choose between minimal and full listener wiring, and static
 * accessors let other classes read fields and clear the pending future.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class InterstitialAdLoader implements AdLoader {
    private final AdEventRelay adListener;
    private final Context context;
    private final Executor executor;
    private final ExtraAdListener optionalListener;
    private final RequestConfigBuilder requestConfigBuilder;
    private final SessionProvider sessionProvider;
    private final UvResult uvResult;
    private ListenableFuture pending;
    private InterstitialCallback callback;

    public InterstitialAdLoader(Context context, Executor executor, SessionProvider sessionProvider, AdEventRelay adListener, ExtraAdListener optionalListener, RequestConfigBuilder requestConfigBuilder) {
        this.context = context;
        this.executor = executor;
        this.sessionProvider = sessionProvider;
        this.adListener = adListener;
        this.requestConfigBuilder = requestConfigBuilder;
        this.optionalListener = optionalListener;
        // The UV result is read once from the session provider, at construction.
        this.uvResult = sessionProvider.getUvResult();
    }

    static AdEventRelay getAdListener(InterstitialAdLoader loader) {
        return loader.adListener;
    }

    static ExtraAdListener getOptionalListener(InterstitialAdLoader loader) {
        return loader.optionalListener;
    }

    static UvResult getUvResult(InterstitialAdLoader loader) {
        return loader.uvResult;
    }

    static Executor getExecutor(InterstitialAdLoader loader) {
        return loader.executor;
    }

    /**
     * Clearing the pending slot makes isLoading false, so the next load call may proceed.
     */
    static void clearPending(InterstitialAdLoader loader, ListenableFuture future) {
        loader.pending = null;
    }

    @Override // app.core.AdLoader
    public final boolean isLoading() {
        // Reads the field once into a local, so the null check and isDone see the same future.
        Future future = this.pending;
        return future != null && !future.isDone();
    }

    @Override // app.core.AdLoader
    public final boolean load(AdRequestParcel request, String adUnitId, AdLoadParams params, AdLoadCallback loadCallback) {
        // A null ad unit fails asynchronously. Error code 6 is sent to the relay on the executor,
        // and false is returned without touching the pending state.
        if (adUnitId == null) {
            Logger2.warn("Ad unit ID should not be null for interstitial ad.");
            this.executor.execute(() -> this.adListener.onAdFailedToLoad(AdErrors.create(6, null, null)));
            return false;
        } else if (isLoading()) {
            return false;
        } else {
            AdFlagKey sessionFlag = AdFlags.SESSION_ACTIVATION;
            // Session activation needs both the flag and the request's sessionRequested field.
            if (((Boolean) AdServiceRegistry.getInstance().getFlag(sessionFlag)).booleanValue() && request.sessionRequested) {
                this.sessionProvider.getSessionSettings().setActive(true);
            }
            // params must be an InterstitialLoadParams, or the cast throws ClassCastException.
            InterstitialLoadParams loadParams = (InterstitialLoadParams) params;
            AdSizeParcel adSize = loadParams.adSize;
            // The shared builder is changed on every call, and build uses what this call set.
            RequestConfigBuilder configBuilder = this.requestConfigBuilder;
            configBuilder.setAdUnitId(adUnitId);
            configBuilder.setAdSize(adSize);
            configBuilder.setRequest(request);
            AdContext adContext = configBuilder.build();
            TraceSpan traceSpan = TraceSpans.create(this.context, RequestDispatcher.formatOf(adContext), 4, request);
            AdFlagKey reducedListenersFlag = AdFlags.REDUCED_LISTENER_SETUP;
            AdComponent component;
            // With the reduced-setup flag, only load and failure listeners are registered and the
            // optional listener is ignored. Otherwise the optional listener gets click, impression
            // and open events, and the relay gets every event kind.
            if (((Boolean) AdServiceRegistry.getInstance().getFlag(reducedListenersFlag)).booleanValue()) {
                ComponentBuilder componentBuilder = this.sessionProvider.newComponentBuilder();
                RequestBuilder2 requestBuilder = new RequestBuilder2();
                requestBuilder.setContext(this.context);
                requestBuilder.setAdContext(adContext);
                componentBuilder.setRequestModule(requestBuilder.build());
                ListenerRegistry registry = new ListenerRegistry();
                registry.addLoadListener(this.adListener, this.executor);
                registry.addFailureListener(this.adListener, this.executor);
                componentBuilder.setListenerModule(registry.build());
                // The clock gets the callback as it is set at the time of this call.
                componentBuilder.setClock(new Clock(this.callback));
                component = componentBuilder.build();
            } else {
                ListenerRegistry registry = new ListenerRegistry();
                if (this.optionalListener != null) {
                    registry.addClickListener(this.optionalListener, this.executor);
                    registry.addImpressionListener(this.optionalListener, this.executor);
                    registry.addOpenListener(this.optionalListener, this.executor);
                }
                ComponentBuilder componentBuilder = this.sessionProvider.newComponentBuilder();
                RequestBuilder2 requestBuilder = new RequestBuilder2();
                requestBuilder.setContext(this.context);
                requestBuilder.setAdContext(adContext);
                componentBuilder.setRequestModule(requestBuilder.build());
                registry.addLoadListener(this.adListener, this.executor);
                registry.addClickListener(this.adListener, this.executor);
                registry.addImpressionListener(this.adListener, this.executor);
                registry.addOpenListener(this.adListener, this.executor);
                registry.addCloseListener(this.adListener, this.executor);
                registry.addRewardListener(this.adListener, this.executor);
                registry.addFailureListener(this.adListener, this.executor);
                registry.addAppEventListener(this.adListener, this.executor);
                registry.addVideoListener(this.adListener, this.executor);
                componentBuilder.setListenerModule(registry.build());
                componentBuilder.setClock(new Clock(this.callback));
                component = componentBuilder.build();
            }
            Clock5 tracker = null;
            // The tracker is fetched and tagged with format 4 and the request tag only when
            // tracking is on; otherwise null is passed to the callback.
            if (((Boolean) ReportingFlags.TRACKING.getValue()).booleanValue()) {
                tracker = component.getTracker();
                tracker.setFormat(4);
                tracker.setRequestTag(request.requestTag);
            }
            AdResult result = component.getResult();
            // The future is stored before the callback is attached, so isLoading reports true from
            // here until it finishes or is cleared.
            this.pending = result.execute(result.createRequest());
            // The outcome callback runs on the same executor as the listeners.
            FutureUtils.addCallback(this.pending, new InterstitialLoadCallback(this, loadCallback, tracker, traceSpan, component), this.executor);
            return true;
        }
    }

    public final void setCallback(InterstitialCallback callback) {
        this.callback = callback;
    }
}
