package app.core;

import android.view.View;

/**
 * The top bar of a screen ({@link TopBarView}) under the name some screens import.
 */
public class TopBar extends TopBarView {

    public TopBar(View view, String style, View.OnClickListener onClickListener) {
        super(view, style, onClickListener);
    }
}
