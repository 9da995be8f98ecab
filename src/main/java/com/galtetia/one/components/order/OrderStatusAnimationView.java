/*
 * A ConstraintLayout that holds order status state: the current status string and whether it has
 * been animated. Both are read and written through methods synchronized on the view, so calls from
 * different threads see consistent values. It also keeps a reference to an outside description
 * TextView, registered through setStatusDescriptionView, which setStatusDescription writes into. A
 * text-color Property lets an animator drive that kind of view's color.
 */
package com.galtetia.one.components.order;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class OrderStatusAnimationView extends ConstraintLayout {

    private TextView statusDescriptionView;
    private boolean descriptionVisible = false;
    private String descriptionTag;
    private boolean statusAnimated = false;
    private String defaultOrderStatus = "AWAITING_PAYMENT";
    /**
     * Starts empty, so getCurrentOrderStatus returns "" rather than null until
     * setCurrentOrderStatus runs.
     */
    private String currentOrderStatus = "";

    public OrderStatusAnimationView(Context context) {
        super(context);
    }

    public OrderStatusAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderStatusAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Lets an animator such as ObjectAnimator read and write a TextView's text color by name. get
     * reads getCurrentTextColor and set calls setTextColor, and Integer.TYPE declares the value as
     * a primitive int.
     */
    final Property<TextView, Integer> textColorProperty = new Property<TextView, Integer>(Integer.TYPE, "textColor") {
        @Override
        public Integer get(TextView textView) {
            return textView.getCurrentTextColor();
        }

        @Override
        public void set(TextView textView, Integer color) {
            textView.setTextColor(color);
        }
    };

    private void setStatusDescription(String description) {

        // Does nothing until setStatusDescriptionView has supplied a view.
        if (statusDescriptionView != null) {
            statusDescriptionView.setText(description);

        }

    }

    public synchronized String getCurrentOrderStatus() {
        return currentOrderStatus;
    }

    public synchronized boolean getStatusAnimated() {
        return statusAnimated;
    }

    public synchronized void setCurrentOrderStatus(String status) {
        this.currentOrderStatus = status;
    }

    public synchronized void setStatusAnimated(boolean animated) {
        this.statusAnimated = animated;
    }


    /**
     * Only stores the values; no text is pushed into the view here.
     */
    public void setStatusDescriptionView(TextView textView, boolean visible, String description) {
        this.statusDescriptionView = textView;
        this.descriptionVisible = visible;

        this.descriptionTag = description;


    }


}
