/*
 * A code-entry field with a "resend" link stacked beneath it. The link's label and submitted value
 * come from the "resend_value" option, and its countdown length from "resend_time". Construction
 * builds both views and then starts the countdown. Tick callbacks disable the link and show it
 * gray with the seconds left; the finish callback restores it. Clicking the link validates the
 * resend value, stores it as the form value, submits the step through stepController and restarts
 * the countdown. The resendClicked flag makes a FormEvent2 delivered during that click validate
 * the resend value instead of the typed text.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import app.core.ActivityResultHandler;
import app.core.AnalyticsTracker3;
import app.core.FieldType;
import app.core.FormData;
import app.core.FormEvent2;
import app.core.FormHost;
import app.core.OrderSummaryViews;
import app.core.Tracker;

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
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.galtetia.one.android.R;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ViewConstructor")
public class ResendCodeTemplateView extends FormTemplateView
	implements ActivityResultHandler, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener,
	OnKeyListener,
	OnTouchListener, View.OnClickListener {

	private TextInputLayout inputLayout;
	private AppCompatEditText inputField;
	private TextView resendView;
	private String currentValue = "";
	private boolean resendClicked = false;
	/**
	 * Both options are looked up once in the constructor and later read without null checks, so
	 * this view expects the form to define them.
	 */
	private final FormContainer.Form.Options resendValueOption;
	private final FormContainer.Form.Options resendTimeOption;

	/**
	 * Resolved once so every timer callback can recolor the link without resource lookups.
	 */
	private final int grayColor, primaryColor;

	public ResendCodeTemplateView(Context context, FormData formModel, FormHost host) {
		super(context, formModel, host);
		this.category = formModel.getLabel();
		int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		int containerHeight = context.getResources().getDimensionPixelSize(R.dimen.form_phone_country_container);
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
		layoutParams.gravity = Gravity.CENTER;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(layoutParams);
		setVisibility(View.VISIBLE);
		setPaddingRelative(padding, padding, padding, 0);
		setBackground(getResources().getDrawable(R.drawable.shape_round_background));

		resendValueOption = findOptionByLabel("resend_value");
		resendTimeOption = findOptionByLabel("resend_time");

		grayColor = context.getResources().getColor(R.color.gray_dark);
		primaryColor = context.getResources().getColor(R.color.primary_color);

		// Must run before startOptionTimer, because the timer callbacks write to resendView.
		addFields(context);

		startOptionTimer(resendTimeOption, false);

	}

	@SuppressLint("ClickableViewAccessibility")
	private View createInputLayout(Context context) {
		LayoutParams containerLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams fieldLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		inputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.AppTheme));
		inputField = new AppCompatEditText(new ContextThemeWrapper(context, R.style.AppTheme));

		containerLayout.setMargins(0, 0, 0, 0);
		OrderSummaryViews.applyRtlLayout(inputField);

		// OTP_GROUP fields get a numeric keyboard; other types get plain text.
		if (FieldType.OTP_GROUP.equals(formModel.getType())) {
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

		// Each edit clears a previous error and forwards the full text to handleNext.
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

		inputLayout.setHint(this.category);
		inputLayout.setErrorEnabled(true);
		inputLayout.setErrorTextAppearance(R.style.error_appearance);
		inputLayout.setLayoutParams(containerLayout);
		inputLayout.addView(inputField);

		return inputLayout;
	}

	private void addFields(Context context) {
		this.addView(createInputLayout(context));
		this.addView(createResendView(context));
	}

	@SuppressLint("ClickableViewAccessibility")
	private View createResendView(Context context) {
		LayoutParams containerLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		containerLayout.gravity = Gravity.CENTER;
		resendView = new TextView(new ContextThemeWrapper(context, R.style.AppTheme));
		resendView.setTextSize(14);
		resendView.setOnClickListener(this);
		// Starts clickable in the primary color; the timer started in the constructor then
		// switches it to the countdown state.
		resendView.setText(resendValueOption.getDisplayValue());
		resendView.setLayoutParams(containerLayout);
		resendView.setTextColor(context.getResources().getColor(R.color.primary_color));
		return resendView;
	}

	@Override
	protected void onCountdownFinished() {
		// Re-enables the link by restoring the click listener, the plain label and the primary
		// color.
		resendView.setOnClickListener(this);
		resendView.setText(resendValueOption.getDisplayValue());
		resendView.setTextColor(primaryColor);
	}

	@Override
	protected void onTimerTick() {
		// Dropping the listener disables resend while counting. With 30 seconds left, the label is
		// followed by " 30" in gray.
		resendView.setOnClickListener(null);
		resendView.setText(resendValueOption.getDisplayValue() + " " + remainingSeconds);
		resendView.setTextColor(grayColor);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onSubmit(String error, boolean isFormError) {
		// currentValue changes only in handleFormEvent, so before any FormEvent2 it is "", not the
		// typed text.
		applyValidationResult(inputLayout, error, isFormError, currentValue, currentValue, true);
	}

	@Override
	public void hide() {
		// Only the resend link is hidden; the input stays. Failures such as a missing view are
		// ignored.
		try {
			resendView.setVisibility(GONE);
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public int getStep() {
		return formModel.getStep();
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void handleFormEvent(FormEvent2 event) {
		this.formEventReceived = true;
		// resendClicked is true only inside onClick, so only an event posted synchronously there
		// (POSTING delivers on the poster's thread) takes the resend value. The flag is reset
		// after use.
		if (resendClicked) {
			currentValue = resendValueOption.getOptionValue();
			resendClicked = false;
		} else {
			currentValue = inputField.getText().toString();
		}
		AnalyticsTracker3.validate(
			"",
			currentValue,
			validators,
			ResendCodeTemplateView.this
		);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void onClick(View v) {
		// Order: raise the flag, validate the resend value, store it in the model, submit the
		// step, clear the flag, then restart the countdown so the link stays disabled until it
		// finishes.
		resendClicked = true;
		AnalyticsTracker3.validate(
			"",
			resendValueOption.getOptionValue(),
			validators,
			ResendCodeTemplateView.this
		);
		formModel.setValue(resendValueOption.getOptionValue());
		stepController.submitStep(formModel.getStep(), formModel.getAction());
		resendClicked = false;
		startOptionTimer(resendTimeOption, false);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Empty fields are not validated on blur; the false flag marks this validation as
		// focus-driven.
		if (!inputField.getText().toString().isEmpty() && !hasFocus) {
			formEventReceived = false;
			AnalyticsTracker3.validate("", inputField.getText().toString(), validators, ResendCodeTemplateView.this);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Fires for both the down and up events of Enter. Returning false leaves normal key
		// handling in place.
		if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
			AnalyticsTracker3.validate("", inputField.getText().toString(), validators, ResendCodeTemplateView.this);
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Tracks only finger-up on the field. Returning false keeps default touch behavior.
		if (v.equals(inputField) && event.getAction() == MotionEvent.ACTION_UP) {
			BaseTrackObject baseTrackObject = new ActionTrackObject("Clicked");
			baseTrackObject.addSubCategory("text - " + category);
			Tracker.track(baseTrackObject);
		}
		return false;
	}

}
