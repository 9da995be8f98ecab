/*
 * Form field for entering a date: a text box with no keyboard input, held in a TextInputLayout,
 * that opens a DatePickerDialog when tapped. The box shows dates as dd-MM-yyyy, while myDateString
 * and the validators work with yyyy-MM-dd. The constructor lays out the row, builds the input and
 * then wires the validators, in that order. Validation starts when focus leaves the box, when
 * Enter is pressed, or when a FormEvent2 is posted. The result comes back through onValidated,
 * which reports the ISO form of the text.
 */
package $;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import app.core.ActivityResultHandler;
import app.core.AnalyticsTracker3;
import app.core.ErrorMap;
import app.core.FieldType;
import app.core.FormData;
import app.core.FormEvent2;
import app.core.FormHost;
import app.core.Storage;
import app.core.Tracker;
import app.core.Validator;
import app.core.ValidatorFactory;
import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.FormTemplateView;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ViewConstructor")
public class DateInputView extends FormTemplateView implements ActivityResultHandler, TextWatcher, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, DatePickerDialog.OnDateSetListener {

    private androidx.appcompat.widget.AppCompatEditText myDate;
    private TextInputLayout textInputLayout;
    private ErrorMap<String, Validator> errorMap;
    /**
     * Holds the ISO yyyy-MM-dd form of the current date. It is seeded from the field's value and
     * replaced whenever a date is picked.
     */
    private String myDateString = "";

    public DateInputView(Context context, FormData field, FormHost formHost) {
        super(context, field, formHost);
        // This may be null; createDateInput checks for null and empty before converting it.
        myDateString = field.getValue();
        category = field.getCategory();
        // The horizontal margin dimension is reused as start, top and end padding, and the bottom
        // padding is 0.
        int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int minHeight = context.getResources().getDimensionPixelSize(R.dimen.form_phone_country_container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, minHeight);
        layoutParams.gravity = Gravity.CENTER;
        setWeightSum(3f);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(layoutParams);
        setVisibility(VISIBLE);
        setPaddingRelative(paddingTop, paddingTop, paddingTop, 0);
        setBackground(getResources().getDrawable(R.drawable.shape_round_background));
        // This must run before initValidators, which hands the myDate and textInputLayout built
        // here to the validator factory; in the reverse order both would still be null.
        addInputView(context);
        initValidators();
    }

    /**
     * Creates a View to enter dates.
     *
     * @param context the application's context
     * @return a date entering View
     */
    @SuppressLint("ClickableViewAccessibility")
    private View createDateInput(Context context) {
        LinearLayout.LayoutParams dateLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textInputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        myDate = new androidx.appcompat.widget.AppCompatEditText(new ContextThemeWrapper(context, R.style.AppTheme));
        dateLayoutParams.setMargins(0, 0, 0, 0);
        myDate.setLayoutParams(textParams);
        myDate.setOnTouchListener(this);
        // TYPE_NULL keeps the soft keyboard away, so a date arrives only through the picker that
        // onTouch opens.
        myDate.setInputType(InputType.TYPE_NULL);
        myDate.setOnFocusChangeListener(this);
        myDate.setTextSize(16f);
        myDate.setOnKeyListener(this);
        if (myDateString != null && !myDateString.isEmpty()) {
            // The stored ISO value is shown in the yyyy-MM-dd to dd-MM-yyyy display form, and a
            // value that cannot be parsed shows as empty.
            myDate.setText(toDisplayDate(myDateString));
        }
        textInputLayout.setHint(category);
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setErrorTextAppearance(R.style.error_appearance);
        textInputLayout.setLayoutParams(dateLayoutParams);
        textInputLayout.addView(myDate);
        // When the form is saved locally, the stored value replaces the text set above and is used
        // as it is, without format conversion.
        if (formModel.isSavedLocally()) {
            String data = Storage.INSTANCE.read(formModel.getKey());
            myDate.setText(data);
        }
        return textInputLayout;
    }

    /**
     * Adds the entering date View to the DateInputView.
     *
     * @param context the application's context
     */
    private void addInputView(Context context) {
        View view = createDateInput(context);
        addView(view);
    }

    /**
     * Link every {@link FormContainer.Form.Validator} of the field with the corresponding method
     * that should be called for validation. Validators are linked to their input component in {@link
     * #errorMap}.
     *
     */
    private void initValidators() {
        errorMap = ValidatorFactory.createValidators(validators, myDate, textInputLayout, this);
    }

    /**
     * Converts the input data to the format "yyyy-MM-dd".
     *
     * @param value the date to be converted
     * @return the converted date, or an empty {@link String} if there is a problem in the conversion
     */
    public String toIsoDate(String value) {
        // Reads day-month-year separated by dashes and writes year-month-day with dashes. Any
        // parse failure returns an empty string.
        SimpleDateFormat displayDate = new SimpleDateFormat("dd-MM-yyyy", Locale.forLanguageTag("en"));
        SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("en"));
        try {
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over into the
            // next unit instead of failing.
            Date mInput = displayDate.parse(value);
            return isoDate.format(mInput);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Converts the input data to the format "dd-MM-yyyy".
     *
     * @param value the date to be converted
     * @return the converted date, or an empty {@link String} if there is a problem in the conversion
     */
    public String toDisplayDate(String value) {
        SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("en"));
        SimpleDateFormat displayDate = new SimpleDateFormat("dd-MM-yyyy", Locale.forLanguageTag("en"));
        try {
            // A null input throws inside the try and is caught, so it also yields an empty string.
            Date mInput = isoDate.parse(value);
            return displayDate.format(mInput);

        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Gets information about a specific field from the input date. This information can be the day
     * month or year.
     *
     * @param field represents the field to be retrieved, see {@link Calendar}
     * @return the requested field
     */
    int getCalendarField(int field) {
        SimpleDateFormat displayDate = new SimpleDateFormat("dd-MM-yyyy", Locale.forLanguageTag("en"));
        Calendar calendar = Calendar.getInstance();
        // When the box is empty, the calendar keeps the current date and time, so the picker opens
        // on today.
        if (myDate.getText() != null && myDate.getText().length() != 0) {
            try {
                Date mInput = displayDate.parse(myDate.getText().toString());
                calendar.setTime(mInput);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

            } catch (ParseException e) {
                // On a parse failure the calendar also keeps the current time, so the requested
                // field comes from now.
                e.printStackTrace();
            }
        }

        // field is a Calendar constant; showDatePicker passes 1 for YEAR, 2 for the 0-based MONTH
        // and 5 for DAY_OF_MONTH.
        return calendar.get(field);

    }

    /**
     * Gets the date in the format yyyy-MM-dd in milliseconds.
     *
     * @param value the date to be converted
     * @return an Epoch time
     */
    long asMillis(String value) {
        SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("en"));
        try {
            Date mInput = isoDate.parse(value);
            // The result is midnight at the start of that day in the default time zone, in epoch
            // milliseconds.
            return mInput.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure yields 0, the start of the epoch, which then becomes the picker limit.
        return 0;
    }

    /**
     * Shows a {@link DatePickerDialog}.
     */
    void showDatePicker() {
        // The picker opens on the date in the box, or on today; DatePickerDialog expects the
        // 0-based month that getCalendarField(2) returns.
        DatePickerDialog datePickerDialog = new DatePickerDialog(stepController.getBaseActivity(),
                this, getCalendarField(1), getCalendarField(2),
                getCalendarField(5));

        // Only date validators shape the picker: their MIN and MAX options, each an ISO date, set
        // the earliest and latest day that can be picked.
        for (FormContainer.Form.Validator validator : validators) {
            if (validator.getType() == FieldType.VALIDATOR_DATE) {
                for (FormContainer.Form.Validator.Options options : validator.getOptions()) {
                    if (options.getType() == FieldType.VALIDATOR_MIN) {
                        datePickerDialog.getDatePicker().setMinDate(asMillis(options.getValue()));
                    } else if (options.getType() == FieldType.VALIDATOR_MAX) {
                        datePickerDialog.getDatePicker().setMaxDate(asMillis(options.getValue()));
                    }
                }
            }
        }
        datePickerDialog.show();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        handleNext(editable.toString(), true);

    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onValidated(String str, boolean z) {
        // The display text is converted to ISO for both value arguments, so results carry
        // yyyy-MM-dd, and an entry that cannot be parsed passes an empty string.
        applyValidationResult(textInputLayout, str, z, toIsoDate(myDate.getText().toString()),
                toIsoDate(myDate.getText().toString()), true);

    }

    @Override
    public void onCleared() {

    }

    @Override
    public int getStep() {
        return formModel.getStep();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 formEvent) {
        // Marks this validation as coming from a form event; onFocusChange clears the flag for
        // checks started by focus.
        formEventReceived = true;
        String inputId = "";
        String value = myDate.getText().toString();
        AnalyticsTracker3.validate(inputId, value, validators, this);
    }

    // Implement the OnDateSetListener interface
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are 0-based, hence month + 1; for example, month index 2 and day 7
        // build year-3-7, which still parses because single-digit fields are accepted.
        myDate.setText(toDisplayDate(year + "-" + (month + 1) + "-" + dayOfMonth));
        // Going through the display form and back gives myDateString zero-padded ISO text, such as
        // -03-07 instead of -3-7.
        myDateString = toIsoDate(toDisplayDate(year + "-" + (month + 1) + "-" + dayOfMonth));
    }

    @Override
    public void onFocusChange(View view, boolean z) {
        // Validates only when focus leaves a box that is not empty; z is true while focus is being
        // gained.
        if (!myDate.getText().toString().isEmpty() && !z) {
            formEventReceived = false;
            AnalyticsTracker3.validate("", myDate.getText().toString(), validators, this);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {

    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Enter validates the current text, and returning false lets other handlers still process
        // the key.
        if (KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) {
            String inputId = "";
            AnalyticsTracker3.validate(inputId, myDate.getText().toString(), validators, this);
        }
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.equals(myDate)) {
            // Only the finger-up event opens the picker and logs the click, so one tap acts once
            // rather than on both down and up.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                showDatePicker();

                BaseTrackObject trackObject = new ActionTrackObject("Clicked");
                trackObject.addSubCategory("text - " + this.category);
                Tracker.track(trackObject);
            }
        }
        // Returning false leaves the touch to the text box's own handling as well.
        return false;
    }
}
