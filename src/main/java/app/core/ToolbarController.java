package app.core;

import android.view.View;

/**
 * The top bar of a screen ({@link TopBarView}) under the name some screens import.
 */
public class ToolbarController extends TopBarView {

    public ToolbarController(View view, String style, View.OnClickListener onClickListener) {
        super(view, style, onClickListener);
    }
}
