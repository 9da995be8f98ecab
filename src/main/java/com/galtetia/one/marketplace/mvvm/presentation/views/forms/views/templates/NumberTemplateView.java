/*
 * A single-line form field for numbers or text that, while being built, picks one of two input
 * builders: a masked field when an option labelled "mask" passes MaskValidator, otherwise a plain
 * field. Either way the EditText sits inside a TextInputLayout that shows the hint and validation
 * errors. getInputValue feeds every validation. In plain mode it reads the field text. In masked
 * mode it returns the raw value last reported by the mask callback. Validation through
 * AnalyticsTracker3.validate runs on focus loss, on the Enter key and on a FormEvent2 from the
 * event bus, and onSubmit writes the result into the layout.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import app.core.ActivityResultHandler;
import app.core.AnalyticsTracker3;
import app.core.FieldType;
import app.core.FormData;
import app.core.FormEvent2;
import app.core.FormHost;
import app.core.MaskValidator;
import app.core.MaskedInputHelper;
import app.core.OrderSummaryViews;
import app.core.Storage;
import app.core.Tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.galtetia.one.android.R;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ViewConstructor")
public class NumberTemplateView extends FormTemplateView implements ActivityResultHandler, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, OnKeyListener, OnTouchListener {

	private TextInputLayout inputLayout;
	private AppCompatEditText inputField;
	/**
	 * Seeded from the form model. In masked mode each mask change overwrites it with the raw
	 * value, so it also serves as the current value that getInputValue returns.
	 */
	private String defaultValue = "";
	/**
	 * Set by initView before either builder runs. It decides both which builder is used and where
	 * getInputValue reads from.
	 */
	boolean useMask = false;

	public NumberTemplateView(Context context, FormData formModel, FormHost host) {
		super(context, formModel, host);
		this.defaultValue = formModel.getDefaultValue();
		// The label serves as the field hint and as the sub-category of touch tracking.
		this.category = formModel.getLabel();

		int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		int containerHeight = context.getResources().getDimensionPixelSize(R.dimen.form_phone_country_container);
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
		layoutParams.gravity = Gravity.CENTER;

		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(layoutParams);
		setVisibility(View.VISIBLE);
		setPaddingRelative(padding, padding, padding, 0);
		setBackground(getResources().getDrawable(R.drawable.shape_round_background));

		// Must come after defaultValue and category are assigned, because both builders read them.
		initView(context);
	}

	@SuppressLint("ClickableViewAccessibility")
	private View createInputView(Context context) {
		LayoutParams containerLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams fieldLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		inputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.AppTheme));
		inputField = new AppCompatEditText(new ContextThemeWrapper(context, R.style.AppTheme));

		containerLayout.setMargins(0, 0, 0, 0);
		OrderSummaryViews.applyRtlLayout(inputField);

		// NUMBER_GROUP fields get a numeric keyboard; every other type gets plain text input.
		if (FieldType.NUMBER_GROUP.equals(formModel.getType())) {
			inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			inputField.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		inputField.setId(R.id.number);
		inputField.setLayoutParams(fieldLayout);
		inputField.setOnFocusChangeListener(this);
		inputField.setTextSize(16);
		inputField.setOnKeyListener(this);
		inputField.setOnTouchListener(this);

		// Each edit clears any error left by an earlier validation before handing the full text to
		// handleNext.
		inputField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				inputLayout.setHintTextAppearance(R.style.normal_appearance);
				inputLayout.setError(null);

				handleNext(s.toString(), true);
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}
		});

		// Set after the watcher is attached, so a non-empty default also runs afterTextChanged and
		// handleNext.
		if (this.defaultValue != null && !this.defaultValue.isEmpty())
			inputField.setText(defaultValue);

		inputLayout.setHint(this.category);
		inputLayout.setErrorEnabled(true);
		inputLayout.setErrorTextAppearance(R.style.error_appearance);
		inputLayout.setLayoutParams(containerLayout);
		inputLayout.addView(inputField);

		// Applied after the default, so a saved preference for this key replaces it. It also
		// passes through the watcher.
		if (formModel.hasSavedValue())
			inputField.setText(Storage.Preferences.getValue(formModel.getKey()));

		return inputLayout;
	}

	private void initView(Context context) {
		this.useMask = false;
		String mask = "";

		// The first option labelled "mask" with a non-empty value that MaskValidator accepts wins.
		// An invalid mask is skipped and the scan goes on. If none qualifies, the plain builder is
		// used.
		if (!this.options.isEmpty()) {
			for (FormContainer.Form.Options option : this.options) {
				if (option.getLable().equals("mask") && !option.getOptionValue().isEmpty()) {
					if (MaskValidator.INSTANCE.isValid(option.getOptionValue(), new ArrayList<>())) {
						this.useMask = true;
						mask = option.getOptionValue();
						break;
					}
				}
			}
		}

		this.addView(this.useMask ? createMaskedInputView(context, mask) : createInputView(context));
	}

	/**
	 * Unlike the plain builder, this one attaches no focus, key or touch listeners and no text
	 * watcher. Changes reach the view only through the mask callback, so blur/Enter validation and
	 * touch tracking do not happen in masked mode.
	 */
	private View createMaskedInputView(Context context, String mask) {
		LayoutParams containerLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams fieldLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		inputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.AppTheme));
		inputField = new AppCompatEditText(new ContextThemeWrapper(context, R.style.AppTheme));

		containerLayout.setMargins(0, 0, 0, 0);
		OrderSummaryViews.applyRtlLayout(inputField);

		if (FieldType.NUMBER_GROUP.equals(formModel.getType())) {
			inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Limits accepted characters to digits and the listed symbols for NUMBER_GROUP fields.
			inputField.setKeyListener(DigitsKeyListener.getInstance("0123456789 -.+()|/*"));
		} else {
			inputField.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		inputField.setId(R.id.number);
		inputField.setLayoutParams(fieldLayout);
		inputField.setTextSize(16);

		// Installed before the default and saved text are set.
		MaskedInputHelper.INSTANCE.install(inputField, mask, this::onMaskedValueChanged);

		if (this.defaultValue != null && !this.defaultValue.isEmpty())
			inputField.setText(defaultValue);

		inputLayout.setHint(this.category);
		inputLayout.setErrorEnabled(true);
		inputLayout.setErrorTextAppearance(R.style.error_appearance);
		inputLayout.setLayoutParams(containerLayout);
		inputLayout.addView(inputField);

		if (formModel.hasSavedValue())
			inputField.setText(Storage.Preferences.getValue(formModel.getKey()));

		return inputLayout;
	}

	/**
	 * Only the raw value is kept; completion and the formatted text are ignored, so a partly
	 * filled mask still yields its partial raw value for validation.
	 */
	private void onMaskedValueChanged(boolean isCompleted, String rawValue, String formattedValue) {
		this.defaultValue = rawValue;
	}

	private String getInputValue() {
		// In plain mode a null Editable gives an empty string.
		return this.useMask ? this.defaultValue : (inputField.getText() != null ? inputField.getText().toString() : "");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onSubmit(String error, boolean isFormError) {
		// Clearing focus first lets a focus-loss validation (which sets the flag false) run before
		// the flag is set true here.
		clearFocus();
		formEventReceived = true;
		applyValidationResult(inputLayout, error, isFormError, getInputValue(), getInputValue(), true);
	}

	@Override
	public void hide() {
		// no impl
	}

	@Override
	public int getStep() {
		return formModel.getStep();
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void handleFormEvent(FormEvent2 event) {
		// Sets the flag true before validating, whereas blur-triggered validation sets it false.
		this.formEventReceived = true;
		AnalyticsTracker3.validate("", this.getInputValue(), this.validators, this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		try {
			// Empty fields are not validated on blur. Any exception here, such as from null text,
			// is swallowed.
			if (!inputField.getText().toString().isEmpty() && !hasFocus) {
				formEventReceived = false;
				AnalyticsTracker3.validate("", this.getInputValue(), this.validators, NumberTemplateView.this);
			}
		} catch (Exception e) {
			// Do nothing
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The check uses the event's key code, so both the down and up events of one Enter press
		// trigger validation. Returning false lets the EditText still handle the key.
		if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
			AnalyticsTracker3.validate("", this.getInputValue(), this.validators, NumberTemplateView.this);
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only finger-up on the field is tracked. Returning false keeps normal touch handling such
		// as focus and cursor placement.
		if (v.equals(inputField) && event.getAction() == MotionEvent.ACTION_UP) {
			BaseTrackObject baseTrackObject = new ActionTrackObject("Clicked");
			baseTrackObject.addSubCategory("text - " + this.category);
			Tracker.track(baseTrackObject);
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

}
