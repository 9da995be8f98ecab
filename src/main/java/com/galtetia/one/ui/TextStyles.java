package com.galtetia.one.ui;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * Text styles shared by the home cards.
 */
public final class TextStyles {

    private TextStyles() {
    }

    /**
     * Strikes the text through, as for an old price next to the current one.
     */
    public static void strikeThrough(TextView textView) {
        if (textView != null) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
