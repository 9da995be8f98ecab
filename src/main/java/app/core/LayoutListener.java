/*
 * Callbacks for items inserted, removed, moved or changed within a layout.
 */
package app.core;

public interface LayoutListener {
    void onInserted(int position, int count);

    void onRemoved(int position, int count);

    void onMoved(int from, int to);

    void onChanged(int position, int count, Object payload);
}
