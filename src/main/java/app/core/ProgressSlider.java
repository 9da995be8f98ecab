package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar over whole values from a minimum to a maximum in steps of a unit. Its progress is
 * the value itself. A view can follow the thumb and show the value with a prefix (a currency).
 */
public class ProgressSlider extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    /** Hears the value as the user moves the thumb. */
    public interface ProgressChangeListener {
        void onProgressChanged(ProgressSlider slider, int progress, float value, boolean fromUser);

        void onStartTrackingTouch(ProgressSlider slider, int progress, float value, boolean fromUser);

        void onStopTrackingTouch(ProgressSlider slider, int progress, float value);
    }

    private int minimum;
    private int unit = 1;
    private String prefix = "";
    private View followingView;
    private ProgressChangeListener listener;

    /** With no style attribute, the theme's seek bar style is used. */
    public ProgressSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr != 0 ? defStyleAttr : androidx.appcompat.R.attr.seekBarStyle);
    }

    public void setMinim(int minimum) {
        this.minimum = minimum;
    }

    public void setProgressUnit(int unit) {
        this.unit = unit > 0 ? unit : 1;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix != null ? prefix : "";
    }

    /** The view (a bubble) that moves with the thumb and shows the value. */
    public void setViewToFollowThumbPosition(View view) {
        this.followingView = view;
    }

    public void setOnProgressChangeListner(ProgressChangeListener listener) {
        this.listener = listener;
    }

    /** Applies the bounds and starts reporting changes; call after the setters. */
    public void init() {
        setMin(minimum);
        setKeyProgressIncrement(unit);
        setOnSeekBarChangeListener(this);
        setProgress(minimum);
        showValue();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int stepped = minimum + Math.round((progress - minimum) / (float) unit) * unit;
        if (stepped != progress) {
            setProgress(stepped);
            return;
        }
        showValue();
        if (listener != null) {
            listener.onProgressChanged(this, progress, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackingTouch(this, getProgress(), getProgress(), true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(this, getProgress(), getProgress());
        }
    }

    private void showValue() {
        if (followingView instanceof TextView) {
            ((TextView) followingView).setText(prefix + getProgress());
        }
        if (followingView != null && getMax() > getMin() && getWidth() > 0) {
            int track = getWidth() - getPaddingStart() - getPaddingEnd();
            float fraction = (getProgress() - getMin()) / (float) (getMax() - getMin());
            followingView.setTranslationX(getPaddingStart() + fraction * track - followingView.getWidth() / 2f);
        }
    }
}
