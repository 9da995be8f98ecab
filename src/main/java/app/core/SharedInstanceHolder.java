package app.core;

/**
 * get always returns SharedInstance's single INSTANCE.
 */
final class SharedInstanceHolder {

	private static final SharedInstance INSTANCE = SharedInstance.INSTANCE;

	static SharedInstance get() {
		return INSTANCE;
	}
}
