package app.core;

/**
 * The app's shared device helpers, for code that has no injector at hand.
 */
public final class ServiceLocator {
    private static final DeviceUtils utils = new DeviceUtils();

    private ServiceLocator() {
    }

    public static DeviceUtils getUtils() {
        return utils;
    }
}
