/*
 * Provider that assembles an AdEventHub from eleven injected providers. Each get call pulls one
 * instance from every provider, casts it to the expected event source or callback type, and passes
 * all of them to the AdEventHub constructor in a fixed order. Nothing is cached here, so whether
 * repeated calls share the same sources depends entirely on each provider.
 */
package app.core;

public final class ServiceFactory2 implements Provider2 {
    private final DependencyProvider clickSourceProvider;
    private final DependencyProvider impressionSourceProvider;
    private final DependencyProvider adEventSourceProvider;
    private final DependencyProvider loadSourceProvider;
    private final DependencyProvider metadataSourceProvider;
    private final DependencyProvider overlayCloseProvider;
    private final DependencyProvider appEventSourceProvider;
    private final DependencyProvider videoSourceProvider;
    private final DependencyProvider failureSourceProvider;
    private final DependencyProvider rewardSourceProvider;
    private final DependencyProvider reportingSourceProvider;

    /**
     * Each argument supplies one of the hub's collaborators. Since all arguments share one
     * declared type, swapping two of them still compiles but fails at the casts in get.
     */
    public ServiceFactory2(DependencyProvider clickSourceProvider, DependencyProvider impressionSourceProvider, DependencyProvider adEventSourceProvider,
                   DependencyProvider loadSourceProvider, DependencyProvider metadataSourceProvider, DependencyProvider overlayCloseProvider,
                   DependencyProvider appEventSourceProvider, DependencyProvider videoSourceProvider, DependencyProvider failureSourceProvider,
                   DependencyProvider rewardSourceProvider, DependencyProvider reportingSourceProvider) {
        this.clickSourceProvider = clickSourceProvider;
        this.impressionSourceProvider = impressionSourceProvider;
        this.adEventSourceProvider = adEventSourceProvider;
        this.loadSourceProvider = loadSourceProvider;
        this.metadataSourceProvider = metadataSourceProvider;
        this.overlayCloseProvider = overlayCloseProvider;
        this.appEventSourceProvider = appEventSourceProvider;
        this.videoSourceProvider = videoSourceProvider;
        this.failureSourceProvider = failureSourceProvider;
        this.rewardSourceProvider = rewardSourceProvider;
        this.reportingSourceProvider = reportingSourceProvider;
    }

    @Override
    public final Object get() {
        ClickEventSource clickSource = (ClickEventSource) this.clickSourceProvider.get();
        ImpressionEventSource impressionSource = (ImpressionEventSource) this.impressionSourceProvider.get();
        AdEventSource adEventSource = (AdEventSource) this.adEventSourceProvider.get();
        LoadEventSource loadSource = (LoadEventSource) this.loadSourceProvider.get();
        MetadataEventSource metadataSource = (MetadataEventSource) this.metadataSourceProvider.get();
        OverlayCloseCallback overlayCloseCallback = (OverlayCloseCallback) this.overlayCloseProvider.get();
        AppEventSource appEventSource = (AppEventSource) this.appEventSourceProvider.get();
        VideoEventSource videoSource = (VideoEventSource) this.videoSourceProvider.get();
        FailureEventSource failureSource = (FailureEventSource) this.failureSourceProvider.get();
        RewardEventSource rewardSource = (RewardEventSource) this.rewardSourceProvider.get();
        ReportingEventSource reportingSource = (ReportingEventSource) this.reportingSourceProvider.get();
        return new AdEventHub(clickSource, impressionSource, adEventSource, loadSource, metadataSource, overlayCloseCallback, appEventSource, videoSource, failureSource, rewardSource, reportingSource);
    }
}
