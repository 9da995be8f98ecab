/*
 * Builds a new Settings on each get() from the map provider's map, the shared pool executor and
 * the settings values source.
 */
package app.core;

public final class SettingsFactory implements Provider2 {

	private final DependencyProvider mapProvider;
	private final DependencyProvider executorProvider;
	private final DependencyProvider settingsValuesProvider;

	public SettingsFactory(DependencyProvider mapProvider, DependencyProvider executorProvider, DependencyProvider settingsValuesProvider) {
		this.mapProvider = mapProvider;
		this.executorProvider = executorProvider;
		this.settingsValuesProvider = settingsValuesProvider;
	}

	@Override
	public final Settings get() {
		// Providers are cast to concrete types, so a provider of any other type fails with
		// ClassCastException.
		java.util.Map map = ((ImmutableMapWrapper)this.mapProvider).getMap();
		// The executor is taken from the shared pool rather than from executorProvider.
		Executor2 executor = ThreadPools.executor;
		Preconditions2.checkNotNull(executor);
		SettingsValues values = ((SettingsSource)settingsValuesProvider).get();
		return new Settings(map, executor, values);
	}
}
