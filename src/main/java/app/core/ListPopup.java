/*
 * Declares a popup that shows, dismisses, reports visibility and exposes its ListView.
 */
package app.core;

import android.widget.ListView;

public interface ListPopup {
    boolean isShowing();
    void show();
    void dismiss();
    ListView getListView();
}
