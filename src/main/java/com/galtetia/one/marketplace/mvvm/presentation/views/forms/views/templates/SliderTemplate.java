/*
 * Builds a slider form field: a value bubble above a RangeSlider, inside a vertical rounded card.
 * Minimum, maximum and step come from the field's first slider validator, and the prefix comes
 * from its option labels; all are read while the constructor creates the slider. Each progress
 * change passes the slider's progress to handleNext. Submit and form events report that same
 * progress as the field value.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import app.core.ActivityResultHandler;
import app.core.AnalyticsTracker3;
import app.core.EventBusHelper;
import app.core.FieldType;
import app.core.FormData;
import app.core.FormEvent2;
import app.core.FormHost;
import app.core.ProgressSlider;
import app.core.RangeSlider;
import app.core.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.i18n.phonenumbers.NumberParseException;
import com.galtetia.one.android.R;
import com.galtetia.one.model.form.FormContainer;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SliderTemplate extends FormTemplateView implements ActivityResultHandler {

    private RangeSlider seekBar;

    private androidx.appcompat.widget.AppCompatEditText bubbleView;

    /**
     * Stays null if no option has a non-empty label.
     */
    private String prefix;

    /**
     * minValue, maxValue and stepValue stay 0 unless applyValidators finds matching options. A
     * field with no slider validator therefore gets 0 for all three.
     */
    private int minValue;

    private int maxValue;

    private int stepValue;

    public SliderTemplate(Context context, FormData row, FormHost controller) {
        super(context, row, controller);
        // Despite its name, this value becomes the card's fixed height in the LayoutParams below.
        int customMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.form_horizontal_container);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                customMarginBottom
        );

        setPaddingRelative(0,
                context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                0,
                context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin_end)
        );

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(params);
        setVisibility(VISIBLE);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setBackground(getResources().getDrawable(R.drawable.shape_round_background));
        setClickable(true);

        // The bubble must be created before createSeekBar runs, because the slider is given
        // bubbleView to move with its thumb; reversing these calls would pass null.
        addView(createBubble(context));
        addView(createSeekBar(context));

    }

    /**
     * Matches option names without regard to case, so "Min", "MIN" and "min" all set minValue;
     * unknown names are ignored. Values are parsed as integers, so "2.5" throws
     * NumberFormatException.
     */
    private void applyOption(FormContainer.Form.Validator.Options option) {
        String key = option.getOption().toLowerCase();
        switch (key) {
            case "step":
                stepValue = Integer.valueOf(option.getValue());
                break;
            case "min":
                minValue = Integer.valueOf(option.getValue());
                break;
            case "max":
                maxValue = Integer.valueOf(option.getValue());
                break;
            default:
                break;
        }
    }

    private void applyValidators() {
        if (validators != null) {
            for (FormContainer.Form.Validator validator : validators) {
                if (FieldType.VALIDATOR_SLIDER.equals(validator.getType())) {
                    ArrayList<FormContainer.Form.Validator.Options> options = validator.getOptions();
                    if (options != null) {
                        for (FormContainer.Form.Validator.Options option : options) {
                            applyOption(option);
                        }
                    }
                    // only the first slider validator is applied
                    break;
                }
            }
        }

    }

    /**
     * The last non-empty label wins: labels A then B leave the prefix as B. Null and empty labels
     * are skipped.
     */
    private void getSliderPrefix() {
        if (this.options != null) {
            for (FormContainer.Form.Options option : options) {
                if (option.getLable() != null && !option.getLable().isEmpty())
                    prefix = option.getLable();
            }
        }
    }

    public RangeSlider createSeekBar(Context context) {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        int internalMargin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        seekBar = new RangeSlider(
                new ContextThemeWrapper(context, R.style.SeekBar),
                null,
                0);
        seekBar.setPaddingRelative(internalMargin * 2, 0, internalMargin * 2, 0);
        params.gravity = Gravity.CENTER;
        seekBar.setLayoutParams(params);
        // Validators and prefix must be read before the setters below, which pass minValue,
        // maxValue, stepValue and prefix to the slider. init is called only after all of them are
        // set.
        applyValidators();
        getSliderPrefix();
        seekBar.setMinim(minValue);
        seekBar.setMax(maxValue);
        seekBar.setProgressUnit(stepValue);
        seekBar.setViewToFollowThumbPosition(bubbleView);
        seekBar.setPrefix(prefix);
        seekBar.setOnProgressChangeListner(progressListener);
        seekBar.init();
        return seekBar;
    }

    public androidx.appcompat.widget.AppCompatEditText createBubble(Context context) {
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        bubbleView = new androidx.appcompat.widget.AppCompatEditText(context);
        bubbleView.setLayoutParams(params);
        bubbleView.setTextColor(getResources().getColor(R.color.white));
        int padding = (int) ViewUtils.dpToPx(5);
        bubbleView.setPaddingRelative(padding, 0, padding, (int) ViewUtils.dpToPx(5));
        bubbleView.setGravity(Gravity.CENTER);
        bubbleView.setTextSize(12);
        bubbleView.setBackgroundDrawable(ViewUtils.getDrawable(R.drawable.ic_baloon, true));
        return bubbleView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing to do
    }

    /**
     * As a field initializer this is assigned after super() returns and before the constructor
     * body runs, so it is non-null when createSeekBar registers it.
     */
    final ProgressSlider.ProgressChangeListener progressListener = new ProgressSlider.ProgressChangeListener() {
        @Override
        public void onProgressChanged(ProgressSlider seekbar, int progress, float value, boolean fromUser) {
            // Ignores the callback's progress argument and reads seekBar.getProgress() instead.
            // handleNext is called on every change, whether or not the user caused it.
            handleNext(String.valueOf(seekBar.getProgress()), true);
        }

        @Override
        public void onStartTrackingTouch(ProgressSlider seekbar, int progress, float value, boolean fromUser) {

        }

        @Override
        public void onStopTrackingTouch(ProgressSlider seekbar, int progress, float value) {

        }
    };

    @Override
    public void onSubmit(String callback, boolean nextStep) {
        // Sets formEventReceived before validating. A non-empty callback resets the card
        // background; validation then runs with no input layout and uses the current progress as
        // the value.
        formEventReceived = true;
        if (callback != null && !callback.isEmpty()) {
            EventBusHelper.bindDrawable(this, ViewUtils.getDrawable(R.drawable.shape_round_background, false));
        }
        applyValidationResult(null, callback, nextStep, String.valueOf(seekBar.getProgress()), String.valueOf(seekBar.getProgress()), true);
    }

    @Override
    public void hide() {
        // nothing to do
    }

    @Override
    public int getStep() {
        return formModel.getStepIndex();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 event) {
        // Reports the progress with an empty key. Unlike onSubmit, it does not set
        // formEventReceived.
        AnalyticsTracker3.trackFormEvent("", String.valueOf(seekBar.getProgress()), validators, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
