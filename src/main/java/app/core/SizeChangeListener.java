/*
 * Callback receiving a new width and height.
 */
package app.core;

public interface SizeChangeListener {
    void onSizeChanged(int width, int height);
}
