package app.core;

import android.view.View;

/**
 * A click on a form screen's top bar or field. Implementations override one of onClick,
 * onViewClicked or perform.
 */
public interface ClickAction extends View.OnClickListener {

    @Override
    default void onClick(View view) {
        onViewClicked(view);
    }

    default void onViewClicked(View view) {
        perform(view);
    }

    default void perform(View view) {
    }
}
