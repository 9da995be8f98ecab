/*
 * Builds one form row for entering a phone number. The row holds a country spinner whose option
 * values carry the dial prefix, a numeric text field, and a button that fills the field from a
 * picked contact. The selected option is kept in dialCode and regionCode. Each text edit passes
 * dialCode plus the digits to handleNext, while AnalyticsTracker3.validate checks the digits
 * against regionCode and reports back through onValidated. The contact path runs click, then a
 * permission check or request, then the picker, then onActivityResult, which parses the chosen
 * number with libphonenumber and writes it into the field.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import app.core.ActivityResultHandler;
import app.core.AnalyticsTracker3;
import app.core.ClickAction;
import app.core.FormData;
import app.core.FormHost;
import app.core.MessageDialogs;
import app.core.OrderSummaryViews;
import app.core.Storage;
import app.core.Tracker;
import app.core.ColorUtils;
import app.core.ViewUtils;
import app.core.FormEvent2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.model.form.FormContainer.Form.Options;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.ui.i18n.Dictionary;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneNumberField extends FormTemplateView implements ActivityResultHandler,
        AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener {

    /**
     * Wraps phoneInput and shows its hint and validation errors. The text watcher clears the error
     * on each edit.
     */
    private TextInputLayout inputLayout;
    private AppCompatEditText phoneInput;
    private Spinner countrySpinner;
    /**
     * Whole value of the selected option, underscore included, as set by onItemSelected. It is
     * prepended to the typed digits wherever the full number is built.
     */
    private String dialCode;
    /**
     * First part of the selected option value. It is only replaced when the part after the
     * underscore has at least two characters, so otherwise the previous region (initially null)
     * stays in use for validation and contact parsing.
     */
    private String regionCode;
    /**
     * Lets onItemSelected skip tracking for the first selection, which the spinner reports for the
     * preselection made in createCountrySpinner rather than for a user choice.
     */
    private boolean countrySelectedOnce = false;
    private static final int READ_CONTACTS_REQUEST_CODE = 65432;
    private final String[] contactsPermissions = {android.Manifest.permission.READ_CONTACTS};
    private AppCompatImageView contactsButton;
    /**
     * The view itself, kept so the anonymous click listener and launchContactPicker can hand it to
     * the host as the receiver of the activity result.
     */
    private final View selfView;

    final ClickAction contactsClickListener = new ClickAction() {
        @Override
        public void onClick(View v) {

            // The listener is only attached to contactsButton, but the check keeps other views
            // from starting the contacts flow if it is reused.
            if (v.equals(contactsButton)) {
                if (hasContactsPermission())
                    launchContactPicker();
                else
                    requestContactsPermission();
            }
        }
    };

    public PhoneNumberField(@NonNull Context context, @NonNull FormData fieldModel,
                            @NonNull FormHost stepController) {
        // The remaining setup styles this row and then builds its children; initViews must run
        // last because it relies on the padding computed here.
        super(context, fieldModel, stepController);
        selfView = this;
        int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int phoneHeight = context.getResources().getDimensionPixelSize(R.dimen.form_phone_country_container);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, phoneHeight);
        layoutParams.gravity = Gravity.CENTER;
        setOrientation(HORIZONTAL);
        setLayoutParams(layoutParams);
        setVisibility(View.VISIBLE);
        setPadding(padding, padding, padding, 0);
        setBackground(getResources().getDrawable(R.drawable.shape_round_background));
        // The row is forced left-to-right so that the spinner, number and contacts button keep the
        // same order in right-to-left locales; the child views apply their own RTL handling.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        initViews(context, fieldModel, padding);
    }

    private boolean hasContactsPermission() {
        // The permission is checked against the application context, so the result does not depend
        // on which activity hosts the form.
        return ColorUtils.checkSelfPermission(GaltetiaOneApp.getAppContext(), android.Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    private View createContactsButton(Context context) {
        // Weight 0.2 pairs with the phone input's 2.8 to fill the weight sum of 3 set in
        // initViews; the spinner column has a fixed width and no weight.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.2f);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.AppTheme);
        contactsButton = new AppCompatImageView(contextThemeWrapper);
        contactsButton.setOnClickListener(contactsClickListener);
        contactsButton.setImageDrawable(ViewUtils.tintedDrawable(R.drawable.ic_contacts, R.color.gray_500, true));
        contactsButton.setScaleType(ImageView.ScaleType.CENTER);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // Left padding separates the icon from the text field, and bottom padding lifts it to line
        // up with the input text rather than the error line beneath it.
        contactsButton.setPadding((int) ViewUtils.dpToPx(6.f),
                0,
                0,
                (int) ViewUtils.dpToPx(18.f));
        contactsButton.setLayoutParams(layoutParams);
        return contactsButton;
    }

    private View createCountrySpinner(Context context, int padding, FormData fieldModel) {
        int width = context.getResources().getDimensionPixelSize(R.dimen.form_spinner_width_dimension);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.AppTheme);
        LinearLayout linearLayout = new LinearLayout(contextThemeWrapper);
        // The column is the spinner width plus the row padding, because that padding is applied
        // again as right padding inside the column.
        LayoutParams layoutParams = new LayoutParams(width + padding, LayoutParams.MATCH_PARENT);
        // getId() is passed as the adapter's resource, but the adapter overrides getView and
        // getDropDownView, so that value is never used to inflate anything.
        CountryAdapter adapter = new CountryAdapter(context, getId(), fieldModel);
        TextView textView = new TextView(contextThemeWrapper);
        OrderSummaryViews.applyRtlLayout(textView);
        textView.setText(Dictionary.translate(R.string.form_phone_number_hint));
        textView.setTextSize(12f);
        textView.setGravity(Gravity.START);
        textView.setTextColor(getResources().getColor(R.color.gray_dark));
        textView.setPaddingRelative(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.margin_15dp));
        countrySpinner = new Spinner(context);
        countrySpinner.setAdapter(adapter);
        countrySpinner.setBackground(getResources().getDrawable(R.drawable.dotted));
        countrySpinner.setOnItemSelectedListener(this);
        countrySpinner.setGravity(Gravity.START);
        countrySpinner.setOnTouchListener(this);
        // Preselects the option whose value occurs in the stored field value, or the first option.
        // The spinner reports this selection through onItemSelected, which sets dialCode and
        // regionCode, and that callback reads phoneInput, which is created after this method.
        countrySpinner.setSelection(adapter.selectedPosition());
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, 0, padding, 0);
        linearLayout.addView(textView);
        linearLayout.addView(countrySpinner);
        /* With a single country option there is nothing to choose,
        so the spinner is disabled */
        if (fieldModel.getOptions().size() <= 1) {
            countrySpinner.setEnabled(false);
            countrySpinner.setClickable(false);
        } else {
            countrySpinner.setEnabled(true);
            countrySpinner.setClickable(true);
        }
        return linearLayout;
    }

    private View createPhoneInput(Context context, FormData fieldModel) {
        // Zero width with weight 2.8 lets the input take whatever space the fixed-width spinner
        // column leaves, shared with the contacts button.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2.8f);
        LayoutParams phoneInputLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.AppTheme);
        inputLayout = new TextInputLayout(contextThemeWrapper);
        phoneInput = new AppCompatEditText(contextThemeWrapper);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER;
        phoneInputLayoutParams.gravity = Gravity.CENTER;
        OrderSummaryViews.applyRtlLayout(phoneInput, inputLayout);
        // The stored value contains the option value followed by the digits, so the prefix is
        // removed before display. For example, "AB_+12555" with an option "AB_+12" shows "555".
        phoneInput.setText(stripDialCode(fieldModel.getValue(), fieldModel.getOptions()));
        phoneInput.setId(R.id.phone_number_input);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setLayoutParams(phoneInputLayoutParams);
        phoneInput.setOnFocusChangeListener(this);
        phoneInput.setTextSize(16);
        phoneInput.setOnKeyListener(this);
        phoneInput.setOnTouchListener(this);
        // A saved preference value replaces the stripped one shown above when the form model asks
        // for it. Both setText calls come before the watcher is added, so neither triggers
        // handleNext.
        if (fieldModel.usesSavedValue()) {
            phoneInput.setText(Storage.Preferences.getValue(formModel.getKey()));
        }
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // unused
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // unused
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit drops the previous error and restores the normal hint style before the
                // new value is reported; validation does not run here.
                inputLayout.setError(null);
                inputLayout.setHintTextAppearance(R.style.normal_appearance);
                // Reports the full number, the selected option value followed by the typed digits,
                // to the form through handleNext on every change.
                handleNext(dialCode + s, true);
            }

        });
        inputLayout.setHint(category);
        inputLayout.setErrorEnabled(true);
        inputLayout.setErrorTextAppearance(R.style.error_appearance);
        inputLayout.setLayoutParams(layoutParams);
        inputLayout.addView(phoneInput);
        // Focus is cleared on both views so the field does not grab focus when the row is first
        // shown.
        phoneInput.clearFocus();
        inputLayout.clearFocus();
        return inputLayout;
    }

    private void initViews(Context context, FormData fieldModel, int padding) {
        // A weight sum of 3 matches the input (2.8) plus the contacts button (0.2); the spinner
        // column is sized in pixels and takes no weight.
        setWeightSum(3f);
        // Children are added left to right: country column, number input, contacts button.
        addView(createCountrySpinner(context, padding, fieldModel));
        addView(createPhoneInput(context, fieldModel));
        addView(createContactsButton(context));
    }

    /**
     * Returns the number with the first matching option value removed. Options are tried in list
     * order and the first whose value occurs anywhere in the number wins, and replace removes
     * every occurrence of it. Null, empty, unmatched input, or any exception yields an empty
     * string.
     */
    private static String stripDialCode(String phoneNumber, ArrayList<Options> countries) {
        String returnedNumber = "";
        try {
            if (!(phoneNumber == null || phoneNumber.isEmpty())) {
                for (Options option : countries) {
                    if (phoneNumber.contains(option.getOptionValue())) {
                        returnedNumber = phoneNumber.replace(option.getOptionValue(), "");
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return returnedNumber;
    }

    private void launchContactPicker() {
        try {
            Intent contactPickerIntent =
                    new Intent(Intent.ACTION_PICK);

            // The picker type restricts the choice to phone entries, so the returned URI points at
            // a single phone row that onActivityResult can query for its number.
            contactPickerIntent.setDataAndType(Uri.parse("content://contacts"),
                    ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            // Request code 1 is not checked on return; the host routes the result to this view's
            // onActivityResult.
            stepController.startActivityForResult(selfView, contactPickerIntent, 1);
        } catch (Exception ignored) {
        }
    }

    void requestContactsPermission() {
        // The rationale dialog is shown only when the host says the user declined before; its
        // positive button makes the same permission request as the else branch.
        if (stepController.shouldShowPermissionRationale(android.Manifest.permission.READ_CONTACTS)) {
            // Provide an additional rationale to the user if the permission was not granted
            MessageDialogs.DialogCallback dialogListener = new MessageDialogs.DialogCallback() {
                @Override
                public void onPositive(DialogInterface dialog, int which) {
                    stepController.requestPermissions(
                            PhoneNumberField.this,
                            contactsPermissions,
                            READ_CONTACTS_REQUEST_CODE
                    );
                }

                @Override
                public void onNegative(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            stepController.createDialog(
                    null,
                    Dictionary.translate(R.string.please_allow_us_to_read_contacts),
                    Dictionary.translate(R.string.ok),
                    Dictionary.translate(R.string.cancel),
                    dialogListener).show();
        } else {
            // Request the permission. The result will be received in onRequestPermissionsResult().
            stepController.requestPermissions(this,
                    contactsPermissions,
                    READ_CONTACTS_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code is ignored, so any successful result with data delivered to this view
        // is treated as a contact pick.
        if (resultCode == BaseActivity.RESULT_OK && data != null) {

            String phoneNumber = "";
            Phonenumber.PhoneNumber number = null;
            Cursor cursor = null;
            try {
                Uri uri = data.getData();

                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};


                // The picked phone row is read with only the NUMBER column; moveToFirst is assumed
                // to succeed, and an empty cursor ends up in the catch block.
                if (uri != null) {
                    cursor = getContext().getContentResolver().query(uri, projection,
                            null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                        phoneNumber = cursor.getString(numberColumnIndex);

                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        // Parsing uses the current regionCode as the default region, so numbers
                        // stored without an international prefix are read as belonging to the
                        // selected country.
                        number = phoneUtil.parse(phoneNumber, regionCode);

                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // This block runs even when the query or parsing threw. The field is then set to
                // whatever raw string was read, or to an empty string if nothing was read.
                String finalNumber = phoneNumber;
                // When parsing produced a result, its national number replaces the raw contact string.
                if (number != null) finalNumber = String.valueOf(number.getNationalNumber());
                // Setting the text fires the watcher, so the picked number also reaches handleNext
                // with the current dialCode prefix before validation runs below.
                phoneInput.setText(finalNumber);
                Tracker.track(new ActionTrackObject("Contacts selected"));
                AnalyticsTracker3.validate(regionCode, phoneInput.getText() != null ? phoneInput.getText().toString() : "", validators, this);

                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public int getStep() {
        // Step of the form this field belongs to, taken from the form model.
        return formModel.getStep();
    }

    @Override
    public void onValidated(String fieldValue, boolean isValid) {

        // Receives the result of AnalyticsTracker3.validate, called with this view as callback. It
        // passes the layout, the validated value, its verdict, the bare digits and the
        // dial-prefixed number to applyValidationResult.
        applyValidationResult(inputLayout, fieldValue, isValid, phoneInput.getText() != null ? phoneInput.getText().toString() : "", dialCode + phoneInput.getText(), true);
    }

    /**
     * POSTING mode runs this handler on the thread that posted the event, so the UI code below
     * assumes events come from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 event) {
        if (event != null) {
            // Marks that a form-level event arrived before validating; onFocusChange clears the
            // same flag when an empty field loses focus.
            formEventReceived = true;
            AnalyticsTracker3.validate(regionCode, phoneInput.getText() != null ? phoneInput.getText().toString() : "", validators, this);
        }
    }

    @Override
    public void onReset() {
        // unused
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String phoneNumber = phoneInput.getText() != null ? phoneInput.getText().toString() : "";
        // Only an empty field that loses focus is validated here; non-empty values are validated
        // through other triggers.
        if (phoneNumber.isEmpty() && !hasFocus) {
            formEventReceived = false;
            AnalyticsTracker3.validate(regionCode, phoneNumber, validators, this);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
        Options options = (Options) countrySpinner.getAdapter().getItem(position);
        dialCode = options.getOptionValue();
        // Option values are split on "_". For "AB_+12", regionCode becomes "AB" because the second
        // part has more than one character, while dialCode keeps the whole "AB_+12".
        String[] phoneNumberStrings = dialCode.split("_");
        if (phoneNumberStrings.length > 1) {
            if (!phoneNumberStrings[1].isEmpty() && phoneNumberStrings[1].length() > 1)
                regionCode = phoneNumberStrings[0];
        }
        String phoneNumber = phoneInput.getText() != null ? phoneInput.getText().toString() : "";
        // An empty field is not validated on a country change, so switching countries before
        // typing shows no error.
        if (!phoneNumber.isEmpty()) {
            AnalyticsTracker3.validate(regionCode, phoneNumber, validators, this);
        }
        if (countrySelectedOnce) {
            BaseTrackObject trackObject = new ActionTrackObject("Country selected");
            trackObject.addSubCategory("phone");
            trackObject.addLabel(options.getOptionValue());
            Tracker.track(trackObject);
        }
        // Set after the check so the first call, from the preselection, is never tracked.
        countrySelectedOnce = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // unused
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Enter arrives as both a press and a release event, so one Enter can validate twice.
        // Returning false lets the input handle the key as usual.
        if (KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) {
            AnalyticsTracker3.validate(regionCode, phoneInput.getText() != null ? phoneInput.getText().toString() : "", validators, this);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, which matches the single-permission array
        // requested. A denial or an empty result shows a hint toast instead of the picker.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            launchContactPicker();
        else
            Toast.makeText(getRootView().getContext(), Dictionary.translate(R.string.please_revoke_read_contacts_permission_from_settings), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Touches are only tracked, never consumed: returning false lets the input and spinner
        // react normally. The input is tracked on release and the spinner on press.
        if (v.equals(phoneInput) && event.getAction() == MotionEvent.ACTION_UP) {
            BaseTrackObject trackObject = new ActionTrackObject("Clicked");
            trackObject.addSubCategory("phone");
            Tracker.track(trackObject);
        }
        if (v.equals(countrySpinner) && event.getAction() == MotionEvent.ACTION_DOWN) {
            BaseTrackObject actionTrackObject = new ActionTrackObject("Country opened");
            actionTrackObject.addSubCategory("phone");
            Tracker.track(actionTrackObject);

        }
        return false;
    }


    /**
     * Serves the option list straight from the form model: count, items and ids come from options,
     * not from the ArrayAdapter's own storage.
     */
    private class CountryAdapter extends ArrayAdapter<Options> {

        final List<Options> options;
        /**
         * Stored field value used only to find the initial selection.
         */
        final String preselectedValue;

        public CountryAdapter(@NonNull Context context, int resource, FormData fieldModel) {
            super(context, resource);
            options = fieldModel.getOptions();
            preselectedValue = fieldModel.getValue();
        }

        /**
         * Returns the first option whose value occurs inside the stored value, using the same
         * containment rule as stripDialCode, and falls back to 0 when nothing matches or the value
         * is null or empty.
         */
        int selectedPosition() {
            for (int i = 0; i < options.size(); i++) {
                if (preselectedValue != null &&
                        !preselectedValue.isEmpty() && preselectedValue.contains(options.get(i).getOptionValue())) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Options getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Open-list rows are inflated from their own layout. Only newly inflated rows get the
            // white background and RTL direction, which recycled rows already have.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.form_phone_country_option_open, parent, false);
                view.setBackgroundColor(getResources().getColor(R.color.white));
                if (BaseActivity.Companion.isRtlLayout()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
            }
            Options option = getItem(position);
            // A new holder is made for every call here and no tag is set, unlike getView, which
            // reuses the holder stored on the view.
            OptionViewHolder holder = new OptionViewHolder(view);
            holder.bind(option, true);

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Options option = getItem(position);
            OptionViewHolder holder;
            View view = convertView;

            LayoutInflater inflater = LayoutInflater.from(getContext());

            if (view == null) {
                view = inflater.inflate(R.layout.form_phone_country_option, parent, false);
                if (BaseActivity.Companion.isRtlLayout()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
            }

            // A recycled view keeps its holder in the tag, so findViewById only runs once per
            // inflated view.
            holder = (OptionViewHolder) view.getTag();
            if (holder == null) {
                holder = new OptionViewHolder(view);
                view.setTag(holder);
            }

            holder.bind(option, true);

            return view;
        }
    }

    /**
     * Caches the flag and title views of one option row; flags are always hidden and only the text
     * is shown.
     */
    private static class OptionViewHolder {

        private final ImageView flagImage;
        private final TextView titleText;

        public void bind(Options option, boolean showTitle) {
            // The title is forced left-to-right so dial codes such as "+12" keep their digit order
            // inside RTL rows.
            titleText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            titleText.setText(formatOptionText(option, showTitle));
            flagImage.setVisibility(View.GONE);
        }

        private static String formatOptionText(Options option, boolean showTitle) {
            String dialCode = option.getOptionValue();
            // With showTitle set, the text becomes the first part, plus a space and the second
            // part when there are exactly two parts. For example, "AB_+12" shows "AB +12" and a
            // value without "_" shows unchanged. The earlier branch only matters when showTitle is
            // false.
            String[] phoneNumberStrings = dialCode.split("_");
            if (phoneNumberStrings.length > 1) {
                if (!phoneNumberStrings[1].isEmpty() && phoneNumberStrings[1].length() > 1)
                    dialCode = phoneNumberStrings[1].substring(0, 1) + phoneNumberStrings[1].substring(1);
            }
            if (showTitle) {
                // split always returns at least one element, so the label fallback is never
                // reached.
                dialCode = phoneNumberStrings.length >= 1 ? phoneNumberStrings[0] : option.getLable();
                if (phoneNumberStrings.length == 2)
                    dialCode += " " + phoneNumberStrings[1];
            }
            return dialCode;
        }

        private OptionViewHolder(View view) {
            // Both ids must exist in the two option layouts; the holder is built for the closed
            // and open views alike.
            flagImage = (ImageView) view.findViewById(R.id.form_options_image);
            titleText = (TextView) view.findViewById(R.id.form_option_title);
        }
    }
}
