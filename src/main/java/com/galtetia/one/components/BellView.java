/*
 * Builds a bell icon with a small dot badge in code and lets callers toggle the badge and shake
 * the bell. Both constructors run initViews, which adds the bell, then the hidden badge, and loads
 * the shake animation once so it can be reused. showNewMessage and hideNewMessage rely on that
 * setup having run, since they touch the views and animation it creates.
 */
package com.galtetia.one.components;

import app.core.ViewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.galtetia.one.android.R;

public class BellView extends RelativeLayout {

    private ImageView bellIcon;
    private ImageView badgeIcon;
    private Animation shakeAnimation;

    public BellView(Context context) {
        super(context);
        initViews(context);
    }

    public BellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        bellIcon = new AppCompatImageView(context);
        LayoutParams bellParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RelativeLayout treats -1 as true for verb rules such as ALIGN_PARENT_END, so this pins
        // the bell to the end edge.
        bellParams.addRule(ALIGN_PARENT_END, -1);
        bellIcon.setImageDrawable(ViewUtils.getDrawable(R.drawable.ic_bell, true));
        bellIcon.setLayoutParams(bellParams);
        addView(bellIcon);

        badgeIcon = new AppCompatImageView(context);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The badge is fixed at 9dp square and also aligned to the end. Because it is added after
        // the bell, it draws over the bell's top end corner.
        badgeParams.height = (int) ViewUtils.dpToPx(9.0F);
        badgeParams.width = (int) ViewUtils.dpToPx(9.0F);
        badgeParams.addRule(ALIGN_PARENT_END, -1);
        badgeIcon.setImageDrawable(ViewUtils.getDrawable(R.drawable.circle, false));
        badgeIcon.setLayoutParams(badgeParams);
        badgeIcon.setVisibility(GONE);
        addView(badgeIcon);

        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);

    }

    /** A newer inbox message: the badge shows and the bell shakes. */
    public void showNewMessage() {
        badgeIcon.setVisibility(VISIBLE);
        // The same loaded animation is reused, so each call restarts the shake from the beginning.
        bellIcon.startAnimation(shakeAnimation);
    }

    /** Nothing new in the inbox: the badge hides. */
    public void hideNewMessage() {
        badgeIcon.setVisibility(GONE);
    }

}
