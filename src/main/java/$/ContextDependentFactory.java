/*
 * Builds a new NetworkClient on each get call. It pulls the Context and ClientSettings from their
 * providers at that moment, not when the factory is constructed.
 */
package $;

import android.content.Context;

import javax.inject.Provider;

public final class ContextDependentFactory implements Factory<NetworkClient> {
    private final Provider<ClientSettings> settingsProvider;
    private final Provider<Context> contextProvider;

    public ContextDependentFactory(Provider<Context> contextProvider, Provider<ClientSettings> settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public NetworkClient get() {
        return provide(contextProvider.get(), settingsProvider.get());
    }

    public static ContextDependentFactory create(Provider<Context> contextProvider, Provider<ClientSettings> settingsProvider) {
        return new ContextDependentFactory(contextProvider, settingsProvider);
    }

    /**
     * settings is typed Object but must be a ClientSettings, or the cast throws
     * ClassCastException. Being static, this method lets callers build a client without a factory
     * instance.
     */
    public static NetworkClient provide(Context context, Object settings) {
        return new NetworkClient(context, (ClientSettings) settings);
    }
}
