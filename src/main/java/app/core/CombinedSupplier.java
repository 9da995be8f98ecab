/*
 * Builds a CombinedResult from an AppConfig and a SessionProvider. Each get call asks both
 * providers afresh and casts their results, so a provider returning another type fails with a
 * ClassCastException.
 */
package app.core;

public final class CombinedSupplier implements Provider2 {
	private final DependencyProvider appConfigProvider;
	private final DependencyProvider sessionProvider;
	public CombinedSupplier(DependencyProvider dependencyProvider, DependencyProvider dependencyProvider2) {
		this.appConfigProvider = dependencyProvider;
		this.sessionProvider = dependencyProvider2;
	}

	@Override
	public final Object get() {
		return new CombinedResult((AppConfig) appConfigProvider.get(), (SessionProvider) sessionProvider.get());
	}
}
