/*
 * Provider that returns a new DefaultValue on every get; create obtains its instance from
 * DefaultProviderHolder.
 */
package app.core;

public final class DefaultProvider implements Provider {
	public static DefaultProvider create() {
		return DefaultProviderHolder.getInstance();
	}

	@Override
	public final Object get() {
		return new DefaultValue();
	}
}
