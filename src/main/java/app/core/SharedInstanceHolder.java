package app.core;

/**
 * The single SharedInstance is created at class initialization; get always returns it.
 */
final class SharedInstanceHolder {

	private static final SharedInstance INSTANCE = new SharedInstance();

	static SharedInstance get() {
		return INSTANCE;
	}
}
