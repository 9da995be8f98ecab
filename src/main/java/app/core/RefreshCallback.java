package app.core;

/**
 * Told when a screen has finished refreshing after the session became ready.
 */
public interface RefreshCallback {
    void onRefresh();
}
