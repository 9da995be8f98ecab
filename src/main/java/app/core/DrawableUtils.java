package app.core;

/**
 * The app's view and drawable helper ({@link ViewUtils}) under the name some screens import.
 */
public final class DrawableUtils extends ViewUtils {

    private DrawableUtils() {
    }
}
