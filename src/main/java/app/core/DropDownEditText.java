/*
 * Auto-complete field that acts as a non-editable drop-down. A tap toggles the suggestion list,
 * gaining focus hides the keyboard and removes the key listener, and the list state is tracked
 * through the show and dismiss overrides. The drawable override draws a tinted arrow at the right
 * and records a right padding, which fitText subtracts when it sizes label text against a suffix.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.galtetia.one.android.R;

public class DropDownEditText extends androidx.appcompat.widget.AppCompatAutoCompleteTextView implements AdapterView.OnItemClickListener {
    private boolean dropDownShown;
    private int rightPadding;
    private boolean showDropIcon = true;

    public DropDownEditText(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    private static boolean isTimeoutReached(long startTime) {
        return System.currentTimeMillis() - startTime >= 2000;
    }

    public static int getPosition() {
        return -1;
    }

    // Truncates or pads the text so that it and the suffix fill the available width.
    public String fitText(String str, String s) {
        long currentTimeMillis = System.currentTimeMillis();
        Paint paint = getPaint();
        String separator = "    ";
        float measureText = paint.measureText(str + "    " + s);
        // rightPadding is set only by setCompoundDrawablesWithIntrinsicBounds. Before the view is
        // measured, getMeasuredWidth is 0, so any text counts as too wide.
        float measuredWidth = ((float) getMeasuredWidth()) - ((float) this.rightPadding);
        // Spare pixels, truncated to int: for a usable width of 300 and a text width of 280.6, i
        // is 19, and a negative value means the text overflows.
        int i = (int) (measuredWidth - measureText);
        if (measuredWidth < measureText) {
            while (i < 0) {
                // Trimming stops at one character. If that still does not fit, the loop ends
                // there.
                if (str.length() - 1 > 0) {
                    str = str.substring(0, str.length() - 1);
                    i = (int) (measuredWidth - getPaint().measureText(str + "    " + s));
                } else {
                    break;
                }
                // On timeout, i is forced to 0, which ends the loop even if the text still
                // overflows.
                if (isTimeoutReached(currentTimeMillis)) {
                    i = 0;
                }
            }
            // Overflowing text ends with three dots and a space instead of the four-space
            // separator.
            separator = "... ";
        } else {
            StringBuilder builder = new StringBuilder(str);
            while (i > 0) {
                builder.append(" ");
                // Padding is measured with five spaces while only four are appended, so it stops
                // one space early. Apart from a timeout exit, the result plus separator and suffix
                // stays within the width.
                i = (int) (measuredWidth - getPaint().measureText(builder + "     " + s));
                if (isTimeoutReached(currentTimeMillis)) {
                    i = -1;
                }
            }
            str = builder.toString();
        }
        return str + separator;
    }

    @Override // androidx.appcompat.widget.d
    public void dismissDropDown() {
        super.dismissDropDown();
        this.dropDownShown = false;
    }

    @Override // androidx.appcompat.widget.d
    public boolean enoughToFilter() {
        // Filtering is allowed at any text length, including empty text.
        return true;
    }

    @Override // android.view.View, androidx.appcompat.widget.d
    protected void onFocusChanged(boolean z, int i, Rect rect) {
        super.onFocusChanged(z, i, rect);
        // Gaining focus hides the soft keyboard, drops the key listener so the field cannot be
        // typed into, and closes any open list; losing focus only resets the flag here.
        if (z) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
            setKeyListener(null);
            dismissDropDown();
            return;
        }
        this.dropDownShown = false;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
    }

    @Override // androidx.appcompat.widget.d, android.view.View
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // Action 1 is ACTION_UP, so each finished tap toggles the list by the dropDownShown flag.
        // requestFocus comes before showDropDown because gaining focus dismisses the list.
        if (event.getAction() == 1) {
            if (this.dropDownShown) {
                dismissDropDown();
            } else {
                requestFocus();
                showDropDown();
            }
            return performClick();
        }
        // Only ACTION_UP calls performClick; other events are consumed so the tap completes.
        return true;
    }

    @Override // android.widget.TextView
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable drawable, Drawable drawable2, Drawable drawable3, Drawable drawable4) {
        // With the icon enabled, the right drawable becomes the tinted arrow if one is available,
        // otherwise the caller's drawable is kept. With it disabled, this call sets no drawables.
        if (this.showDropIcon) {
            Drawable v = ViewUtils.getTintedDrawable(R.drawable.ic_arrow_drop_down, R.color.gray_dark_2, true);
            if (v != null) {
                v.mutate().setAlpha(255);
                drawable3 = v;
            }
            super.setCompoundDrawablesWithIntrinsicBounds(drawable, drawable2, drawable3, drawable4);
        }
        // rightPadding is refreshed on every call, whether or not the icon is shown.
        this.rightPadding = getResources().getDimensionPixelSize(R.dimen.margin_18dp);
    }

    /**
     * Re-runs the drawable override with nulls so the arrow is applied when enabled and
     * rightPadding is set.
     */
    public void setShowDropIcon(boolean showDropIcon) {
        this.showDropIcon = showDropIcon;
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override // androidx.appcompat.widget.d
    public void showDropDown() {
        super.showDropDown();
        this.dropDownShown = true;
    }

    public DropDownEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnItemClickListener(this);
    }

    public DropDownEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setOnItemClickListener(this);
    }
}
