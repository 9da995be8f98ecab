/*
 * Holds one shared set of SDK collaborators, built together when the class is first initialized
 * and read back through static getters. The single INSTANCE is created during static
 * initialization, so the first call to any getter runs the constructor, which creates every held
 * object in a fixed order. Each getter reads a final field of that one instance, so callers across
 * the library see the same objects for as long as the class stays loaded. The constructor is
 * protected, but the getters only read INSTANCE, so a subclass instance would not change what they
 * return.
 */
package app.core;

import android.os.Build;

/**
 * A dependency injection container for holding and providing dependencies within this library.
 */
public final class AdSdkTracing {
    /**
     * Assigned by the static initializer and null until the constructor returns, so a held object
     * whose constructor calls back into any getter here would dereference null and fail with
     * NullPointerException.
     */
    private static final AdSdkTracing INSTANCE = new AdSdkTracing();
    private final ActivityLauncher activityLauncher;
    private final OverlayStarter overlayStarter;
    private final DeviceUtils deviceUtils;
    private final WebViewFactory webViewFactory;
    private final PlatformApi platformApi;
    private final RequestTracker requestTracker;
    private final TimerInfo timerInfo;
    private final CookieHelper cookieHelper;
    private final OwnerRef ownerRef;
    private final MeasurementEvent measurementEvent;
    private final SessionStore sessionStore;
    private final ConfigStore configStore;
    private final NetworkMonitor networkMonitor;
    private final TelemetryReporter telemetryReporter;
    private final ClickHandler clickHandler;
    private final ImpressionTracker impressionTracker;
    private final MediationRegistry mediationRegistry;
    private final VideoCache videoCache;
    private final QueryBuilder queryBuilder;
    private final ReservedHolder reservedHolder;
    private final AppStateMonitor appStateMonitor;
    private final ThreadPool threadPool;
    private final BitmapCache bitmapCache;
    private final ServiceRegistry serviceRegistry;
    private final ScreenInfo screenInfo;
    private final LocationHelper locationHelper;
    private final PreferencesHelper preferencesHelper;
    private final SignalCollector signalCollector;
    private final Viewability viewability;

    /**
     * Every getter follows this pattern: no lazy creation or null check, just a read of the
     * eagerly built field on INSTANCE.
     */
    public static Viewability getViewability() {
        return INSTANCE.viewability;
    }

    public static SignalCollector getSignalCollector() {
        return INSTANCE.signalCollector;
    }

    public static WebViewFactory getWebViewFactory() {
        return INSTANCE.webViewFactory;
    }

    public static MeasurementEvent getMeasurementEvent() {
        return INSTANCE.measurementEvent;
    }

    public static SessionStore getSessionStore() {
        return INSTANCE.sessionStore;
    }

    public static RequestTracker getRequestTracker() {
        return INSTANCE.requestTracker;
    }

    public static OwnerRef getOwnerRef() {
        return INSTANCE.ownerRef;
    }

    public static ScreenInfo getScreenInfo() {
        return INSTANCE.screenInfo;
    }

    public static ConfigStore getConfigStore() {
        return INSTANCE.configStore;
    }

    public static MediationRegistry getMediationRegistry() {
        return INSTANCE.mediationRegistry;
    }

    public static ThreadPool getThreadPool() {
        return INSTANCE.threadPool;
    }

    public static ServiceRegistry getServiceRegistry() {
        return INSTANCE.serviceRegistry;
    }

    public static ActivityLauncher getActivityLauncher() {
        return INSTANCE.activityLauncher;
    }

    public static OverlayStarter getOverlayStarter() {
        return INSTANCE.overlayStarter;
    }

    public static QueryBuilder getQueryBuilder() {
        return INSTANCE.queryBuilder;
    }

    public static ReservedHolder getReservedHolder() {
        return INSTANCE.reservedHolder;
    }

    public static AppStateMonitor getAppStateMonitor() {
        return INSTANCE.appStateMonitor;
    }

    public static TelemetryReporter getTelemetryReporter() {
        return INSTANCE.telemetryReporter;
    }

    public static LocationHelper getLocationHelper() {
        return INSTANCE.locationHelper;
    }

    public static TimerInfo getTimerInfo() {
        return INSTANCE.timerInfo;
    }

    public static DeviceUtils getDeviceUtils() {
        return INSTANCE.deviceUtils;
    }

    public static PlatformApi getPlatformApi() {
        return INSTANCE.platformApi;
    }

    public static CookieHelper getCookieHelper() {
        return INSTANCE.cookieHelper;
    }

    public static NetworkMonitor getNetworkMonitor() {
        return INSTANCE.networkMonitor;
    }

    public static VideoCache getVideoCache() {
        return INSTANCE.videoCache;
    }

    public static BitmapCache getBitmapCache() {
        return INSTANCE.bitmapCache;
    }

    public static PreferencesHelper getPreferencesHelper() {
        return INSTANCE.preferencesHelper;
    }

    public static ImpressionTracker getImpressionTracker() {
        return INSTANCE.impressionTracker;
    }

    /**
     * Creates all held dependencies.
     */
    protected AdSdkTracing() {
        // Fields are filled strictly in source order; none of these calls takes another field as
        // an argument, so reordering them changes only construction order, not wiring.
        this.activityLauncher = new ActivityLauncher();
        this.overlayStarter = new OverlayStarter();
        this.deviceUtils = new DeviceUtils();
        this.webViewFactory = new WebViewFactory();
        // Unlike its neighbours, this one comes from a factory method given Build.VERSION.SDK_INT,
        // the API level of the running device, so what it returns may differ between devices.
        this.platformApi = PlatformApi.forSdkVersion(Build.VERSION.SDK_INT);
        this.requestTracker = new RequestTracker();
        this.timerInfo = new TimerInfo();
        this.cookieHelper = new CookieHelper();
        this.ownerRef = new OwnerRef();
        // Taken from the Measurements getInstance accessor instead of constructed, so this field
        // refers to whatever object that accessor returns rather than one created by this
        // container.
        this.measurementEvent = Measurements.getInstance();
        this.sessionStore = new SessionStore();
        this.configStore = new ConfigStore();
        this.networkMonitor = new NetworkMonitor();
        this.telemetryReporter = new TelemetryReporter();
        this.clickHandler = new ClickHandler();
        this.impressionTracker = new ImpressionTracker();
        this.mediationRegistry = new MediationRegistry();
        this.queryBuilder = new QueryBuilder();
        this.videoCache = new VideoCache();
        this.reservedHolder = new ReservedHolder();
        this.appStateMonitor = new AppStateMonitor();
        this.threadPool = new ThreadPool();
        this.bitmapCache = new BitmapCache();
        // The field is typed as ServiceRegistry while the concrete DefaultServiceRegistry is
        // chosen here, so swapping the registry implementation needs only this line.
        this.serviceRegistry = new DefaultServiceRegistry();
        this.screenInfo = new ScreenInfo();
        this.locationHelper = new LocationHelper();
        this.preferencesHelper = new PreferencesHelper();
        this.signalCollector = new SignalCollector();
        this.viewability = new Viewability();
    }
}
