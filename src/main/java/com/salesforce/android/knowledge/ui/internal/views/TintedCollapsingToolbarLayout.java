/*
 * Collapsing toolbar layout that styles its title from a TextStyle read from the XML attributes
 * and recolors its child Toolbar as the scrims show or hide. setScrimsShown picks a color and
 * either animates to it over 600 ms or applies it at once. Both paths end in setToolbarTint, which
 * records currentTint and tints through ViewUtils. The Toolbar is found lazily in onMeasure and
 * onDraw, so tinting before the first measure changes nothing.
 */
package com.salesforce.android.knowledge.ui.internal.views;

import common.ColorResolver;
import common.Colors;
import common.TextStyle;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class TintedCollapsingToolbarLayout
        extends CollapsingToolbarLayout {

    /**
     * First Toolbar child; it is looked up again on each measure and draw until one is found.
     */
    private Toolbar toolbar;
    private ValueAnimator tintAnimator;
    /**
     * Start color of the first animation; after that, the last color actually applied, so a new
     * animation begins from what is shown.
     */
    private int currentTint = 0xffffff;

    public TintedCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintedCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextStyle textStyle = TextStyle.from(context, attrs);
        setExpandedTitleTypeface(textStyle.getTypeface());
        setCollapsedTitleTypeface(textStyle.getTypeface());
        setTitle(textStyle.applyTo(getTitle()));
    }

    private void ensureToolbar() {
        if (toolbar == null) {
            Toolbar toolbar = null;
            for (int i = 0, count = getChildCount(); i < count; ++i) {
                View child = getChildAt(i);
                if (child instanceof Toolbar) {
                    toolbar = (Toolbar) child;
                    break;
                }
            }
            this.toolbar = toolbar;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ensureToolbar();
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureToolbar();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        super.setScrimsShown(shown, animate);
        // Determine which color we want it to be
        int color = ColorResolver.getColor(getContext(), shown ? Colors.salesforce_toolbar_inverted : Colors.salesforce_brand_primary_inverted);
        if (animate) {
            animateToolbarTint(color);
        }
        else {
            setToolbarTint(color);
        }
    }

    private void animateToolbarTint(int color) {
        if (tintAnimator == null) {
            // Created once and reused; its start and end values are set again below on every call.
            tintAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentTint, color);
            tintAnimator.setDuration(600);
            tintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setToolbarTint((int) animation.getAnimatedValue());
                }
            });
        }
        else if (tintAnimator.isRunning()) {
            // Cancelling mid-fade leaves currentTint at the last animated value, so the reversed
            // fade starts from the present color instead of jumping.
            tintAnimator.cancel();
        }
        tintAnimator.setIntValues(currentTint, color);
        tintAnimator.start();
    }

    void setToolbarTint(int color) {
        if (toolbar != null) {
            // currentTint only changes when a Toolbar exists, so without one the next animation
            // still starts from the older value.
            currentTint = color;
            ViewUtils.tintToolbar(toolbar, color);
        }
    }
}
