package com.galtetia.login.ui.components.searchview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatEditText;

import com.galtetia.login.R;
import com.galtetia.login.utils.RtlHelper;

/**
 * A text field that shows an icon to clear its text.
 */
public class SearchView extends AppCompatEditText {
    private OnClearListener clearListener;
    private Drawable clearIcon;
    private Rect iconBounds;

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("RestrictedApi")
    public void setClearIconVisible(boolean visible) {
        // In RTL the icon sits on the left and the text is forced right-to-left. Otherwise the
        // icon sits on the right and the text starts at the start edge.
        if (RtlHelper.isRtl()) {
            setGravity(Gravity.CENTER_VERTICAL);
            setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

        // Acts only when the state changes. The drawable override below also sets clearIcon, so
        // any left or right drawable set earlier makes this skip creating the close icon.
        if (visible && (clearIcon == null)) {
            // create the clear icon
            clearIcon = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.galtetia_login_icon_close);

            if (RtlHelper.isRtl()) {
                setCompoundDrawablesWithIntrinsicBounds(clearIcon, null, null, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
            }

            // set the click listener
            setDrawableClickListener(new OnClearListener() {
                @Override
                public void onClear() {
                    // clear the text
                    setText("");
                }
            });
        } else if (!visible && (clearIcon != null)) {
            // clear the icon
            clearIcon = null;

            // reset the compound drawables
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            // clear the click listener
            setDrawableClickListener(null);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        clearIcon = null;
        super.finalize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = Math.round(event.getX());
            int y = Math.round(event.getY());

            // check if the touch was on our drawable coordinates
            if (iconBounds != null) {
                // Touch slop in pixels. For LTR, with width 500 and a tap at (470, 10), x becomes
                // 500 - 490 = 10 and y becomes -10, which is raised to 10. The point is then
                // measured from the right edge and tested against the icon's bounds.
                int touchError = 20;
                // increment the touch to cross the error
                x += touchError;
                y -= touchError;

                if (!RtlHelper.isRtl()) {
                    x = getWidth() - x;
                }
                // A tap within the slop of the right edge gives x <= 0, and shifting it by the
                // slop brings it inside the bounds.
                if ((x <= 0) && !RtlHelper.isRtl()) {
                    x += touchError;
                }
                if (y <= 0) {
                    y += touchError;
                }

                // check if we have the coordinates for the clear icon
                if (iconBounds.contains(x, y)) {
                    // Without a listener the tap falls through to normal text handling.
                    if (clearListener != null) {
                        // notify the listener
                        clearListener.onClear();

                        // consume the event
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        // Returning without calling super keeps the text field from also handling
                        // this tap.
                        return false;
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // remember the right, or else the left, drawable as the clear icon
        if (right != null) {
            clearIcon = right;
            iconBounds = right.getBounds();
        } else if (left != null) {
            clearIcon = left;
            iconBounds = left.getBounds();
        }

        // Top and bottom drawables are never taken as the icon. When left and right are both null,
        // the previous icon and bounds are kept.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setDrawableClickListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    /**
     * This is the interface that needs to be implemented by the caller to receive changes for
     * the icon
     */
    public interface OnClearListener {
        /**
         * Callback method that is called when the clear icon is clicked
         */
        void onClear();
    }
}
