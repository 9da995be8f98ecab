/*
 * Builds a new EventLogger2 on every get call from five injected providers, fetching each
 * dependency fresh at that moment.
 */
package app.core;

public final class ObjectFactory implements Provider2 {

    private final DependencyProvider storeProvider;
    private final DependencyProvider eventLoggerProvider;
    private final DependencyProvider adResponseProvider;
    private final DependencyProvider permissionStoreProvider;
    private final DependencyProvider clockProvider;

    public ObjectFactory(
            DependencyProvider storeProvider,
            DependencyProvider eventLoggerProvider,
            DependencyProvider adResponseProvider,
            DependencyProvider permissionStoreProvider,
            DependencyProvider clockProvider) {
        this.storeProvider = storeProvider;
        this.eventLoggerProvider = eventLoggerProvider;
        this.adResponseProvider = adResponseProvider;
        this.permissionStoreProvider = permissionStoreProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public final Object get() {
        DataStore store = (DataStore) this.storeProvider.get();
        EventLogger eventLogger = (EventLogger) this.eventLoggerProvider.get();
        // The ad response and permission store providers are cast to specific supplier types and
        // read with provide rather than get, so passing a provider of another type fails here with
        // ClassCastException.
        AdResponse requestQuery = ((ProviderSupplier2) this.adResponseProvider).provide();
        PermissionStore mindPermissionStore = ((PermissionStoreSupplier) this.permissionStoreProvider).provide();
        Clock2 clock = (Clock2) this.clockProvider.get();
        // The arguments follow the constructor's field order: store, event logger, ad response,
        // permission store, clock.
        EventLogger2 ref = new EventLogger2(store, eventLogger, requestQuery, mindPermissionStore, clock);
        return ref;
    }
}
