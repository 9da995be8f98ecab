/*
 * Lazily created process-wide singleton holding the current RequestConfiguration, which starts as
 * a default built in the constructor. setRequestConfiguration swaps the stored value under
 * configLock. Once an adsService is present, it also pushes the new value to that service, wrapped
 * in a ConfigParcelWrapper, when b() or c() changed. Remote failures are logged, not thrown, so
 * the stored value and the service can then disagree.
 */
package app.core;

import android.os.RemoteException;

import java.util.ArrayList;

public final class RequestConfigurationManager {
    private static RequestConfigurationManager instance;
    private final Object configLock;
    private final Object initLock;
    private AdsService adsService;
    private boolean initialized;
    private final ArrayList listeners;
    private RequestConfiguration requestConfiguration;
    private boolean ready;
    
    private RequestConfigurationManager() {
        this.initLock = new Object();
        this.initialized = false;
        this.ready = false;
        this.configLock = new Object();
        this.requestConfiguration = new RequestConfiguration.a().a();
        this.listeners = new ArrayList();
    }

    /**
     * Locking on the class makes concurrent first calls share one instance.
     */
    public static RequestConfigurationManager getInstance() {
        synchronized (RequestConfigurationManager.class) {
            if (RequestConfigurationManager.instance == null) {
                RequestConfigurationManager.instance = new RequestConfigurationManager();
            }
            return RequestConfigurationManager.instance;
        }
    }

    /**
     * Assumes adsService is set; the caller checks this first.
     */
    private final void setParcelConfiguration(final RequestConfiguration requestConfiguration) {
        try {
            this.adsService.setRequestConfiguration(new ConfigParcelWrapper(requestConfiguration));
        }
        catch (RemoteException ex) {
            Logger2.error("Unable to set request configuration parcel.", ex);
        }
    }

    /**
     * Reads the field without taking configLock.
     */
    public final RequestConfiguration getRequestConfiguration() {
        return this.requestConfiguration;
    }

    public final void setRequestConfiguration(final RequestConfiguration requestConfiguration) {
        Preconditions.b(requestConfiguration != null, "Null passed to setRequestConfiguration.");
        synchronized (this.configLock) {
            final RequestConfiguration previousConfiguration = this.requestConfiguration;
            this.requestConfiguration = requestConfiguration;
            // Without a service the new value is only stored and nothing is sent.
            if (this.adsService == null) {
                return;
            }
            // Only a difference in b() or c() reaches the service; other changes stay local.
            if (previousConfiguration.b() != requestConfiguration.b() || previousConfiguration.c() != requestConfiguration.c()) {
                this.setParcelConfiguration(requestConfiguration);
            }
        }
    }
}
