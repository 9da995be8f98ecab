package app.core;

import android.content.Context;
import android.util.AttributeSet;

/** The slider of a form's slider field: a {@link ProgressSlider} between the field's min and max. */
public class RangeSlider extends ProgressSlider {

    public RangeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
