package app.core;

/**
 * Callback receiving a single string.
 */
public interface StringCallback {
    /**
     * Has a single method, so a lambda can implement it.
     */
    void onString(String s);
}
