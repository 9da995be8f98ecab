/*
 * RelativeLayout that, each time it is attached to a window, checks InsetsUtils.needsInsets and
 * applies insets to itself only when that returns true. It keeps no state of its own and offers
 * the same three constructors as RelativeLayout.
 */
package com.salesforce.android.knowledge.ui.internal.views;

import common.InsetsUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class InsetRelativeLayout
        extends RelativeLayout  {
    public InsetRelativeLayout(Context context) {
        super(context);
    }

    public InsetRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsetRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (InsetsUtils.needsInsets(this)) {
            InsetsUtils.applyInsets(this);
        }
    }
}
