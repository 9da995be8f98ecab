/*
 * Shows a voucher text field inside a form step and validates it. The constructor stores one
 * validator built by AnalyticsTracker3.createLengthValidator with bounds "1" and "15" and two
 * resource messages, lays itself out horizontally with a rounded white background, then adds a
 * TextInputLayout wrapping an AppCompatEditText hinted with the given text. The current text is
 * validated through AnalyticsTracker3.validate when a FormEvent2 arrives, when the field loses
 * focus while non-empty, or when Enter is pressed, with this view as the last argument. Any edit
 * clears the error, and tapping the field sends a Clicked tracking event.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.FormTemplateView;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * validators, category, formModel and formEventReceived are not declared here; they come from
 * FormTemplateView.
 */
@SuppressLint("ViewConstructor")
public class VoucherInputView extends FormTemplateView implements ActivityResultHandler, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener {

    /**
     * inputLayout and input are only created by createInputView during construction, and every
     * method below reads them.
     */
    private TextInputLayout inputLayout;
    private androidx.appcompat.widget.AppCompatEditText input;

    public VoucherInputView(Context context, String inputHint) {
        super(context);
        ArrayList<FormContainer.Form.Validator> validatorList = new ArrayList<>();
        validatorList.add(AnalyticsTracker3.createLengthValidator("1", "15", getResources().getString(R.string.voucher_too_small), getResources().getString(R.string.voucher_too_long)));
        validators = validatorList;
        // category must be set before setupInputView runs, because createInputView reads it for
        // the hint and onTouch later uses it in the tracking label.
        category = inputHint;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setOrientation(HORIZONTAL);
        setLayoutParams(layoutParams);
        setVisibility(View.VISIBLE);
        setPaddingRelative(0, 0, 0, 0);
        setBackground(getResources().getDrawable(R.drawable.shape_round_button_white));
        setupInputView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createInputView(Context context) {
        // The first params size the TextInputLayout with wrap-content height; the second make the
        // edit text fill that layout.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        inputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        input = new androidx.appcompat.widget.AppCompatEditText(new ContextThemeWrapper(context, R.style.AppTheme));
        layoutParams.setMargins(0, (int) 0, 0, (int) 0);
        OrderSummaryViews.applyRtlLayout(input);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setLayoutParams(inputLayoutParams);
        // This view itself receives the focus, key and touch events of the edit text.
        input.setOnFocusChangeListener(this);
        input.setTextSize(16);
        input.setOnKeyListener(this);
        input.setOnTouchListener(this);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so a previously shown error disappears as soon as the
                // user types and the hint returns to its normal style.
                inputLayout.setHintTextAppearance(R.style.normal_appearance);
                inputLayout.setError(null);
            }
        });
        inputLayout.setHint(category);
        inputLayout.setErrorEnabled(true);
        inputLayout.setErrorTextAppearance(R.style.error_appearance);
        inputLayout.setLayoutParams(layoutParams);
        inputLayout.addView(input);
        return inputLayout;
    }

    private void setupInputView(Context context) {
        addView(createInputView(context));
    }

    @Override
    public int getStep() {
        // formModel is never assigned in this class, so getStep relies on the superclass having
        // set it first.
        return formModel.getStep();
    }

    public boolean validateInput() {
        return AnalyticsTracker3.validate("", input.getText().toString(), validators, this);
    }

    @Override
    public void reset() {

    }

    @Override
    public void showValidationResult(String error, boolean isValid) {
        // Hands the error and validity to the inherited applyValidationResult for inputLayout,
        // passing the current text in two argument slots.
        applyValidationResult(inputLayout, error, isValid, input.getText().toString(), input.getText().toString(), true);
    }

    public String getValue() {
        return input.getText().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * With ThreadMode.POSTING the handler runs on whichever thread posted the event, so posting
     * from a background thread would touch the view off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 event) {
        // Records that this validation came from a form event; onFocusChange sets the flag back to
        // false when it validates.
        formEventReceived = true;
        AnalyticsTracker3.validate("", input.getText().toString(), validators, this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validates only when focus leaves a non-empty field, so leaving the field blank shows no
        // error at that moment.
        if (!input.getText().toString().isEmpty() && !hasFocus) {
            formEventReceived = false;
            AnalyticsTracker3.validate("", input.getText().toString(), validators, this);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The event's action is not checked, so a single Enter press validates twice, once on key
        // down and once on key up.
        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
            AnalyticsTracker3.validate("", input.getText().toString(), validators, this);
        }

        // Returning false leaves the key unconsumed, so the edit text still handles it.
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the finger lift counts, so one tap yields one tracking event.
        if (view.equals(input) && event.getAction() == MotionEvent.ACTION_UP) {
            BaseTrackObject baseTrackObject = new ActionTrackObject("Clicked");
            // With a hint of "Voucher code", the subcategory becomes "text - Voucher code".
            baseTrackObject.addSubCategory("text" + " - " + category);
            Tracker.track(baseTrackObject);
        }
        // Returning false lets the edit text's normal touch handling, such as focusing and cursor
        // placement, still run.
        return false;
    }
}
