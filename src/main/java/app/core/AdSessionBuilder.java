/*
 * Loads an ad by assembling a component graph from the dependencies held since construction. Each
 * loadAd call asks the session provider for a fresh component builder. It then configures the
 * shared request builder with the given context and extras and builds the request. Next it wires
 * in the audience sink, clock, event sink, a view holder binding and a view source over the
 * container. The built component's ad holder then loads its own config, and that result is
 * returned.
 */
package app.core;

import android.os.Bundle;
import android.view.ViewGroup;

public final class AdSessionBuilder
        extends AdSession {
    private final EventSink eventSink;
    private final Listener listener;
    private final ViewGroup container;
    private final SessionProvider sessionProvider;
    private final Clock clock;
    private final AudienceSink audienceSink;
    private final RequestBuilder2 requestBuilder;
    private final ViewHolderFactory viewHolderFactory;

    public AdSessionBuilder(SessionProvider sessionProvider,
                            RequestBuilder2 requestBuilder,
                            Clock clock,
                            AudienceSink audienceSink,
                            EventSink eventSink,
                            ViewHolderFactory viewHolderFactory,
                            ViewGroup adViewContainer,
                            Listener listener) {
        this.sessionProvider = sessionProvider;
        this.requestBuilder = requestBuilder;
        this.clock = clock;
        this.audienceSink = audienceSink;
        this.eventSink = eventSink;
        this.viewHolderFactory = viewHolderFactory;
        container = adViewContainer;
        this.listener = listener;
    }

    @Override
    protected final AdResult loadAd(AdContext adContext, Bundle bundle) {
        AdComponentBuilder componentBuilder = sessionProvider.newComponentBuilder();
        // The same request builder instance is reused on every call, so each call overwrites the
        // context and extras left by the previous call before building.
        RequestBuilder2 requestBuilder2 = requestBuilder;
        requestBuilder2.setContext(adContext);
        requestBuilder2.setExtras(bundle);
        componentBuilder.setRequest(requestBuilder2.build());
        componentBuilder.setAudienceSink(audienceSink);
        componentBuilder.setClock(clock);
        componentBuilder.setEventSink(eventSink);
        componentBuilder.setViewHolderBinding(new ViewHolderBinding(viewHolderFactory, listener));
        componentBuilder.setViewSource(new ViewSource(container));

        AdHolder adHolder = componentBuilder.build().getAdHolder();

        AdResult adResult = adHolder.load(adHolder.getConfig());
        return adResult;
    }
}
