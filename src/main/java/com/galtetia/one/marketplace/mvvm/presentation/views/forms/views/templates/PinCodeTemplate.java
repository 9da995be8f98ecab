/*
 * Builds a PIN entry field as a vertical layout. It holds a horizontally scrolling row of
 * one-digit boxes, followed by a TextInputLayout that receives validation output. The number of
 * boxes comes from the field's length validator and defaults to four. Each box is looked up again
 * by a position tag. Typing a digit moves focus to the next box; past the last box, focus goes to
 * the first box of the PIN field that the step controller's findField returns. The keyboard's next
 * action does the same, or hides the keyboard on the last field. On submit or on a form event, the
 * digits are joined in box order into one value.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import app.core.ActivityResultHandler;
import app.core.AnalyticsTracker3;
import app.core.ColorUtils;
import app.core.FieldType;
import app.core.FormData;
import app.core.FormEvent2;
import app.core.FormHost;
import app.core.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.model.form.FormContainer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PinCodeTemplate extends FormTemplateView implements ActivityResultHandler {

    private FormHost controller;

    private FormData formItem;

    /**
     * Created by createInputLayout during construction and passed to applyValidationResult in
     * onSubmit, so validation output appears under the digit row rather than inside a digit box.
     */
    private TextInputLayout inputLayout;

    public PinCodeTemplate(Context context, FormData item, FormHost controller) {
        super(context, item, controller);
        this.formItem = item;
        this.controller = controller;

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        params.gravity = Gravity.CENTER;

        setGravity(Gravity.TOP);
        setOrientation(LinearLayout.VERTICAL);


        setLayoutParams(params);
        setVisibility(VISIBLE);
        setPadding(0, Math.round(ViewUtils.dpToPx(12)), 0, Math.round(ViewUtils.dpToPx(12)));
        setLayoutDirection(BaseActivity.Companion.isRtlLayout() ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        // initViews runs last, after the base constructor; it reads validators through
        // getMaxLength, so the boxes are only built once the base class has been set up.
        initViews(context);
    }

    /**
     * Recomputed on every call by scanning all validators. For a length validator, the first
     * option of max type sets the count from its string value. The break only leaves the option
     * loop, so a later length validator replaces an earlier one. Example: a max option of "6"
     * gives six boxes, while no length validator leaves 4. A non-numeric value makes parseInt
     * throw NumberFormatException.
     */
    private int getMaxLength() {
        int maxLength = 4;
        for (FormContainer.Form.Validator validator : validators) {
            if (validator.getType().equals(FieldType.VALIDATOR_LENGTH)) {
                for (FormContainer.Form.Validator.Options option : validator.getOptions()) {
                    if (option.getType() == FieldType.VALIDATOR_MAX) {
                        maxLength = Integer.parseInt(option.getValue());
                        break;
                    }
                }
            }
        }
        return maxLength;
    }

    private LinearLayout createRow(Context context) {
        LinearLayout linearLayout = new LinearLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        params.gravity = Gravity.TOP;

        linearLayout.setLayoutParams(params);
        linearLayout.setVisibility(VISIBLE);
        linearLayout.setGravity(Gravity.TOP);
        linearLayout.setPadding(0, 0, (0), 0);
        linearLayout.setLayoutDirection(BaseActivity.Companion.isRtlLayout() ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        return linearLayout;
    }

    /**
     * Builds box number position (1-based) as a 76x62 dp TextInputLayout wrapping one numeric
     * password EditText. The box's tag is how focus moves and how values are collected later.
     */
    private View createDigitField(final Context context, final int position) {
        int width = Math.round(ViewUtils.dpToPx(76));
        int height = Math.round(ViewUtils.dpToPx(62));

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
        LayoutParams viewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );

        viewParams.gravity = Gravity.CENTER;

        final TextInputLayout inputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        inputLayout.setBackgroundColor(ColorUtils.getColor(context, R.color.card_main_home_background));
        inputLayout.setHintEnabled(false);

        final TextInputEditText editText = new TextInputEditText(new ContextThemeWrapper(context, R.style.AppTheme));

        int innerMargin = Math.round(ViewUtils.dpToPx(4));

        // The first box gets no left margin and the last box gets no right margin, so boxes sit 8
        // dp apart but flush with the row's ends. With four boxes: box 1 gets (0, 4dp), boxes 2
        // and 3 get (4dp, 4dp), and box 4 gets (4dp, 0).
        linearParams.setMargins(position == 1 ? 0 : innerMargin, 0, position == getMaxLength() ? 0 : innerMargin, 0);
        linearParams.gravity = Gravity.CENTER;

        // The generated id keeps each box's id unique; all lookups in this class still go through
        // the tag, not the id.
        editText.setId(View.generateViewId());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setLayoutParams(viewParams);
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(16.0f);
        editText.setTag(this.getFieldTag(position));
        // LengthFilter(1) limits each box to one character, which is what lets afterTextChanged
        // treat a length of 1 as a finished digit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Only a box that now holds one character advances focus; clearing a box to
                    // empty moves nothing. findViewWithTag searches this template's own subtree,
                    // so null means this was the last box.
                    if (editable.length() == 1) {
                        final int nextPosition = position + 1;

                        View nextEditText = findViewWithTag(getFieldTag(nextPosition));
                        if (nextEditText != null)
                            nextEditText.requestFocus();
                        else {
                            // Past the last box, focus jumps to the first box of the field
                            // findField returns, but only when this is not the last field and that
                            // field is also a PIN.
                            if (!stepController.isLastField(formModel.getId())) {
                                FormData nextField = stepController.findField(FieldType.PIN, formModel.getId());
                                if (nextField != null) {
                                    if (nextField.getType().equals(FieldType.PIN)) { // We are infront of another pin
                                        View inputNextText = nextField.getView().findViewWithTag(getFieldTag(1));
                                        if (inputNextText != null) inputNextText.requestFocus();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });

        // Both listeners delegate to the private methods below; the lambda captures position so
        // onEditorAction knows which box fired.
        editText.setOnKeyListener((view, keyCode, keyEvent) -> this.onKey(view, keyCode, keyEvent));
        editText.setOnEditorActionListener((view, id, keyEvent) -> this.onEditorAction(position, view, id, keyEvent));

        inputLayout.setGravity(Gravity.CENTER);
        inputLayout.setErrorEnabled(false);
        inputLayout.setLayoutParams(linearParams);
        inputLayout.addView(editText);

        return inputLayout;
    }

    private TextInputLayout createInputLayout(Context context) {
        // Assigns the field as well as returning it; initViews stores the result in a local with
        // the same name, and both refer to the same object.
        inputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        inputLayout.setLayoutParams(params);
        inputLayout.setVisibility(VISIBLE);
        inputLayout.setPadding(0, Math.round(ViewUtils.dpToPx(4)), (0), 0);
        inputLayout.setLayoutDirection(BaseActivity.Companion.isRtlLayout() ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        return inputLayout;
    }

    private HorizontalScrollView createScrollContainer(Context context) {
        HorizontalScrollView scrollView = new HorizontalScrollView(new ContextThemeWrapper(context, R.style.AppTheme));

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        scrollView.setLayoutParams(params);
        scrollView.setVisibility(VISIBLE);
        scrollView.setPadding(0, 0, (0), 0);
        scrollView.setLayoutDirection(BaseActivity.Companion.isRtlLayout() ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        scrollView.setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the row to at least the scroll view's width, so scrolling only
        // matters when the boxes are wider than the available space.
        scrollView.setFillViewport(true);
        return scrollView;
    }

    private void initViews(Context context) {
        LinearLayout linearLayout = createRow(context);
        TextInputLayout inputLayout = createInputLayout(context);
        HorizontalScrollView scrollView = createScrollContainer(context);
        int i = 0;
        // Positions run from 1 to getMaxLength inclusive, matching the 1-based tags that the focus
        // logic and getInputValues look up.
        for (i = 1; i <= getMaxLength(); i++) {
            final int position = i;
            View inputContainer = createDigitField(context, position);
            linearLayout.addView(inputContainer);
        }
        scrollView.addView(linearLayout);
        // The scroll row is added before inputLayout, so validation output sits below the digits.
        this.addView(scrollView);
        this.addView(inputLayout);
    }

    private String getFieldTag(int position) {
        // This tag format is shared by box creation, focus moves and value collection; position 3
        // gives "edittext_3".
        return "edittext_" + position;
    }

    private boolean onKey(View v, int keyCode, KeyEvent event) {
        // A delete key press clears this PIN field, once per press.
        // Returning false lets the box still apply the delete itself.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            FormData pinField = this.formItem;
            this.stepController.clearField(pinField);
        }
        return false;
    }

    /**
     * Handles only IME_ACTION_NEXT and returns true to consume it; any other action returns false
     * and keeps default handling. Unlike afterTextChanged, it hides the soft keyboard when this is
     * the last field, and its lookups have no surrounding try.
     */
    private boolean onEditorAction(int position, TextView v, int actionId, KeyEvent event) {
        String eventText = "" + event;

        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            View nextEditText = findViewWithTag(getFieldTag(position + 1));
            if (nextEditText != null)
                nextEditText.requestFocus();
            else {
                if (this.stepController.isLastField(formModel.getId())) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
                } else {
                    FormData nextField = this.stepController.findField(FieldType.PIN, formModel.getId());
                    if (nextField != null) {
                        if (nextField.getType().equals(FieldType.PIN)) { // We are infront of another pin
                            View inputNextText = nextField.getView().findViewWithTag(getFieldTag(1));
                            if (inputNextText != null) inputNextText.requestFocus();
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Joins the box texts in position order: boxes holding 5, 0, 9 and 1 give "5091". An empty box
     * adds nothing, so a shorter string means unfilled boxes. A lookup failure stops the loop and
     * returns whatever was collected so far.
     */
    private String getInputValues() {
        StringBuilder value = new StringBuilder("");
        try {
            for (int i = 1; i <= getMaxLength(); i++) {
                androidx.appcompat.widget.AppCompatEditText tv = findViewWithTag(getFieldTag(i));
                value.append(tv.getText().toString());
            }
        } catch (Exception e) {
        }
        return value.toString();
    }

    /**
     * Returns the current value of the field named by the first option of the first matching
     * validator. It returns "" when no validator matches or when any step throws.
     */
    private String getKeyFromMatchFieldValidator() {
        try {
            for (FormContainer.Form.Validator validator : validators) {
                if (validator.getType() == FieldType.VALIDATOR_MATCH_FIELD) {
                    return stepController.getFieldValue(validator.getOptions().get(0).getValue());
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }


    /**
     * Runs on the posting thread. It sets the base-class flag formEventReceived and passes the
     * match-field value and the joined digits to trackFormEvent.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 event) {
        if (event != null) {
            formEventReceived = true;
            AnalyticsTracker3.trackFormEvent(getKeyFromMatchFieldValidator(), getInputValues(), validators, this);
        }
    }

    @Override
    public void onSubmit(final String callback, boolean isFormSubmit) {
        String value = getInputValues();
        // The joined digits are passed as both value arguments, and inputLayout is the target for
        // validation output.
        super.applyValidationResult(inputLayout, callback, isFormSubmit, value, value, true);
    }

    @Override
    public void hide() {

    }

    @Override
    public int getStep() {
        return formModel.getStepIndex();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
