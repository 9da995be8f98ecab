/*
 * Builds a new AdRenderer on each get call from ten injected dependency providers, fetched in
 * constructor order; the static create builds the same renderer from values already in hand.
 */
package app.core;

import android.content.Context;
import android.view.View;

import java.util.concurrent.Executor;

public final class ServiceFactory4 implements Provider2 {
    private final DependencyProvider renderParams;
    private final DependencyProvider context;
    private final DependencyProvider adSize;
    private final DependencyProvider view;
    private final DependencyProvider webContent;
    private final DependencyProvider settings;
    private final DependencyProvider metrics;
    private final DependencyProvider scheduler;
    private final DependencyProvider providerInstance;
    private final DependencyProvider executor;

    public ServiceFactory4(DependencyProvider renderParams, DependencyProvider context, DependencyProvider adSize, DependencyProvider view, DependencyProvider webContent, DependencyProvider settings, DependencyProvider metrics, DependencyProvider scheduler, DependencyProvider providerInstance, DependencyProvider executor) {
        this.renderParams = renderParams;
        this.context = context;
        this.adSize = adSize;
        this.view = view;
        this.webContent = webContent;
        this.settings = settings;
        this.metrics = metrics;
        this.scheduler = scheduler;
        this.providerInstance = providerInstance;
        this.executor = executor;
    }

    public static AdRenderer create(RenderParams renderParams, Context context, AdSize adSize, View view, WebContent webContent, AdSettings adSettings, Metrics metrics, Scheduler scheduler, ProviderInstance providerInstance, Executor executor) {
        return new AdRenderer(renderParams, context, adSize, view, webContent, adSettings, metrics, scheduler, providerInstance, executor);
    }

    @Override
    public final AdRenderer get() {
        // Each field must really be the provider type get casts it to, such as ParamsProvider or
        // AdSizeProvider, or get fails with a ClassCastException.
        RenderParams adParams = ((ParamsProvider) this.renderParams).get();
        Context context = (Context) this.context.get();
        AdSize adSize = ((AdSizeProvider) this.adSize).get();
        View view = ((ViewProvider) this.view).get();
        WebContent content = ((WebContentProvider) this.webContent).get();
        AdSettings adTypeSettings = ((SettingsProvider) this.settings).get();
        Metrics metrics = ((MetricsProvider) this.metrics).get();
        Scheduler handler = (Scheduler) this.scheduler.get();
        // The provider instance goes through DoubleCheckProvider.get rather than a direct get
        // call.
        ProviderInstance onLoadDelegate = DoubleCheckProvider.get(this.providerInstance);
        Executor executor = (Executor) this.executor.get();
        // Argument order matches the AdRenderer constructor and create: params, context, size,
        // view, web content, settings, metrics, scheduler, provider instance, executor.
        return new AdRenderer(adParams, context, adSize, view, content, adTypeSettings, metrics, handler, onLoadDelegate, executor);
    }
}
