/*
 * Builds a horizontal form row that pairs a currency spinner with a decimal amount field, and
 * validates the amount against the rules of the chosen currency. Selecting a currency swaps which
 * validator watches the amount text, carries the previous validator's value over, and re-validates
 * any text already entered. Focus loss, Enter and form events also start validation through
 * AnalyticsTracker3, whose outcome comes back through onValidationResult. Touches and later
 * currency selections send tracking events. The constructor creates both input views before the
 * validators are made, since the validators are built with them, and builds the layout last.
 */
package app.core;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import app.core.Storage.Preferences;
import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.FormTemplateView;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.ui.i18n.Dictionary;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ViewConstructor")
public class CurrencyAmountView extends FormTemplateView implements TextWatcher, FormElement, AdapterView.OnItemSelectedListener,
    View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener {

  /**
   * Option value of the selected currency, null until the first selection; it is joined into the
   * keys given to handleNext and applyValidationResult, and it picks the rules used in validation.
   */
  private String currencyCode;

  private final Spinner currencySpinner;
  private final TextInputLayout inputLayout;
  private final AppCompatEditText amountInput;

  /**
   * Validators keyed by currency option value, built by ValidatorFactory from the form's
   * validators.
   */
  private ErrorMap<String, Validator> validatorsByOption;

  /**
   * The validator attached to amountInput as a text watcher; onItemSelected detaches it before
   * attaching the next one.
   */
  private Validator currentValidator;

  /**
   * False until the first selection has run, so only selections after the first one are tracked.
   */
  private boolean trackSelection = false;

  /** Shown inside a dialog (the order summary's amount edit) instead of in the form. */
  public boolean dialogMode;

  public CurrencyAmountView(Context context, FormData formData, FormHost formHost) {
    super(context, formData, formHost);

    currencySpinner = new Spinner(new ContextThemeWrapper(context, R.style.AppTheme));
    inputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.AppTheme));
    inputLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    amountInput = new AppCompatEditText(new ContextThemeWrapper(context, R.style.AppTheme));

    int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
    int height = context.getResources().getDimensionPixelSize(R.dimen.form_phone_country_container);

    // The row spans the parent's width at a fixed height taken from a dimension resource.
    LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    paramsLL.gravity = Gravity.CENTER;

    this.setOrientation(LinearLayout.HORIZONTAL);
    this.setLayoutParams(paramsLL);
    this.setVisibility(VISIBLE);


    // The cast throws ClassCastException unless the host is a FormFieldView; compact hosts get no
    // padding.
    if (!((FormFieldView) formHost).isCompact()) {
      setPadding(padding, padding, padding, 0);
    }
    // The round background is added only when the step controller does not supply one.
    if (!stepController.hasBackground()) {
      setBackground(getResources().getDrawable(R.drawable.shape_round_background));
    }

    // Runs after amountInput and inputLayout are assigned, since the validators are built with
    // both.
    initValidators();
    addViews(context, formData, padding);
  }


  /** A view in a dialog drops the form's round background and outer padding. */
  public void refresh() {
    // Nothing is restored when dialogMode is false, so the padding and background set in the
    // constructor stay.
    if (dialogMode) {
      setBackground(null);
      setPadding(0, 0, 0, 0);
    }
  }

  private View buildCurrencyLayout(Context context, int padding, FormData formData) {
    int margin = context.getResources().getDimensionPixelSize(R.dimen.form_spinner_width_dimension);

    LinearLayout container = new LinearLayout(new ContextThemeWrapper(context, R.style.AppTheme));
    // The column is as wide as the spinner dimension plus the padding, and a right padding of the
    // same size separates it from the amount field.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin + padding, ViewGroup.LayoutParams.MATCH_PARENT);

    final CurrencyOptionsAdapter adapter = new CurrencyOptionsAdapter(context, this.getId(), formData.getOptions());

    TextView textView = new TextView(new ContextThemeWrapper(context, R.style.AppTheme));
    textView.setText(Dictionary.translate(R.string.form_currency_hint));
    textView.setTextSize(12);
    textView.setGravity(Gravity.START);
    textView.setTextColor(getResources().getColor(R.color.gray_dark));
    textView.setPaddingRelative(0, getResources().getDimensionPixelSize(R.dimen.margin_8dp),
        0, getResources().getDimensionPixelSize(R.dimen.margin_8dp));
    textView.setGravity(Gravity.START);
    OrderSummaryViews.applyRtlLayout(textView);

    currencySpinner.setAdapter(adapter);
    currencySpinner.setBackground(getResources().getDrawable(R.drawable.dotted));
    currencySpinner.setOnItemSelectedListener(this);
    currencySpinner.setOnTouchListener(this);
    currencySpinner.setGravity(Gravity.START);

    container.setLayoutParams(layoutParams);
    container.setOrientation(LinearLayout.VERTICAL);
    container.setPadding(0, 0, padding, 0);

    container.addView(textView);
    container.addView(currencySpinner);

    // With zero or one option there is nothing to choose, so the spinner is shown but disabled.
    if (formData.getOptions().size() <= 1) {
      currencySpinner.setEnabled(false);
      currencySpinner.setClickable(false);
    } else {
      currencySpinner.setEnabled(true);
      currencySpinner.setClickable(true);
    }

    return container;
  }

  private View buildAmountInput() {
    LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams paramsEditText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    paramsLL.gravity = Gravity.CENTER;
    paramsEditText.gravity = Gravity.CENTER;

    amountInput.setId(R.id.amount_input);
    amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    // Typing is limited to digits, space, dot and comma; onValidationResult strips the spaces and
    // turns commas into dots.
    DigitsKeyListener digits = DigitsKeyListener.getInstance("1234567890 .,");
    amountInput.setKeyListener(digits);
    amountInput.setLayoutParams(paramsEditText);
    amountInput.setOnTouchListener(this);
    amountInput.setOnFocusChangeListener(this);
    amountInput.setTextSize(16);
    amountInput.setOnKeyListener(this);
    OrderSummaryViews.applyRtlLayout(amountInput);

    inputLayout.setHint(category);
    inputLayout.setErrorEnabled(true);
    inputLayout.setErrorTextAppearance(R.style.error_appearance);
    inputLayout.setLayoutParams(paramsLL);
    inputLayout.addView(amountInput);
    inputLayout.setGravity(Gravity.TOP);

    // A stored model value is shown in the field, formatted through Preferences.INSTANCE.
    if (formModel.hasValue()) {
      amountInput.setText(Preferences.INSTANCE.format(formModel.getValue()));
    }

    return inputLayout;
  }

  private void addViews(Context context, FormData formData, int padding) {
    View currencyView = buildCurrencyLayout(context, padding, formData);
    View amountView = buildAmountInput();

    addView(currencyView);
    addView(amountView);
  }


  private void initValidators() {
    validatorsByOption = ValidatorFactory.createValidators(validators, amountInput, inputLayout, this);
  }

  @Override
  public void onValidationResult(String message, boolean enabled) {
    // Spaces are removed and commas become dots, so '1 234,5' becomes '1234.5'; the key is the
    // currency code, an underscore and that text, such as 'EUR_1234.5'.
    String input = amountInput.getText().toString().replace(" ", "").replace(",", ".");
    applyValidationResult(inputLayout, message, enabled, input, currencyCode + "_" + input, true);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

  }

  @Override
  public int getStep() {
    return formModel.getStep();
  }

  @Override
  public void reset() {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // The key joins the currency code and the raw text with an underscore, without the normalising
    // done in onValidationResult.
    handleNext(currencyCode + "_" + s, true);
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The adapter's item at this position is the option, and its option value is the currency
    // code.
    String code = (((FormContainer.Form.Options) currencySpinner.getAdapter().getItem(position)).getOptionValue());
    if (currentValidator != null) {
      amountInput.removeTextChangedListener(currentValidator);
    }
    // The outgoing validator's value is read before the swap and given to the new one, so a
    // currency change keeps it; with no previous validator the new one starts from an empty
    // string.
    String format = (currentValidator != null) ? currentValidator.getValue() : "";
    if (validatorsByOption != null) {
      // A code without a validator leaves currentValidator null, so no validator watches the text
      // until another currency is chosen.
      currentValidator = validatorsByOption.get(code);
      if (currentValidator != null) {
        currentValidator.setValue(format);
        amountInput.addTextChangedListener(currentValidator);
        currentValidator.format();
      }
    }
    currencyCode = code;
    // Existing text is checked again under the new currency's rules; an empty field is not
    // validated.
    if (!amountInput.getText().toString().isEmpty()) {
      AnalyticsTracker3.validate(currencyCode, amountInput.getText().toString(), formModel.getRules(currencyCode), this);
    }
    // The first call is skipped; each later one is tracked with the currency code as its label.
    if (trackSelection) {
      BaseTrackObject obj = new ActionTrackObject("Currency selected");
      obj.addSubCategory("amount");
      obj.addLabel(code);
      Tracker.ServiceFormTracking.track(obj);
    }
    trackSelection = true;
  }

  @Subscribe(threadMode = ThreadMode.POSTING)
  public void handleFormEvent(FormEvent2 event) {
    // Delivered on the posting thread; records that a form event arrived, then validates with the
    // current currency code and its rules.
    formEventReceived = true;
    AnalyticsTracker3.validate(currencyCode, amountInput.getText().toString(), formModel.getRules(currencyCode), this);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Only leaving the field with text in it validates; formEventReceived is cleared first, and
    // the currency argument is empty although the rules still come from the current currency.
    if (!amountInput.getText().toString().isEmpty() && !hasFocus) {
      formEventReceived = false;
      AnalyticsTracker3.validate("", amountInput.getText().toString(), formModel.getRules(currencyCode), this);
    }
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    // Only the key code is tested, so both the down and the up event of Enter validate; returning
    // false lets the key go on to default handling.
    if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
      AnalyticsTracker3.validate("", amountInput.getText().toString(), formModel.getRules(currencyCode), this);
    }

    return false;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {

    if (v.equals(amountInput) && v.equals(amountInput)) {
      // A tap on the amount field is tracked when the finger lifts.
      if (event.getAction() == MotionEvent.ACTION_UP) {
        BaseTrackObject obj = new ActionTrackObject("Clicked");
        obj.addSubCategory("amount");
        Tracker.ServiceFormTracking.track(obj);
      }
    }

    if (v.equals(currencySpinner)) {
      // The spinner is tracked as opened on the first touch-down.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        BaseTrackObject obj = new ActionTrackObject("Currency opened");
        obj.addSubCategory("amount");
        Tracker.ServiceFormTracking.track(obj);
      }
    }

    // Returning false leaves the touch to each view's own handling, so the field still takes focus
    // and the spinner still opens.
    return false;
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }


  /**
   * Serves the given option list directly: item, count and id come from options rather than the
   * ArrayAdapter's own storage, and an item's id is its position.
   */
  private class CurrencyOptionsAdapter extends ArrayAdapter<FormContainer.Form.Options> {
    final List<FormContainer.Form.Options> options;
    boolean hasTemplate = false;

    public CurrencyOptionsAdapter(Context context, int textViewResourceId, List<FormContainer.Form.Options> options) {
      super(context, textViewResourceId);

      this.options = options;
      for (FormContainer.Form.Options option : options) {
        if (!hasTemplate) {
          // Set once any option has a service key or a template on its first form element.
          // An empty element list has no template.
          hasTemplate = (((option.getFormElements() != null) && !option.getFormElements().isEmpty() && (option.getFormElements().get(0).getTemplate() != null)) || (option.getServiceKey() != null));
        }
      }
    }

    @Override
    public FormContainer.Form.Options getItem(int position) {
      return options.get(position);
    }

    @Override
    public int getCount() {
      return options.size();
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final FormContainer.Form.Options option = getItem(position);
      //we inflate the layout
      final LayoutInflater layoutInflater = LayoutInflater.from(getContext());

      if (null == convertView) {
        convertView = layoutInflater.inflate(R.layout.form_currency_option, parent, false);
      }

      // A recycled row keeps its holder in its tag; a new row gets a holder stored there.
      OptionViewHolder holder = (OptionViewHolder) convertView.getTag();
      if (holder == null) {
        holder = new OptionViewHolder(convertView);
        convertView.setTag(holder);
      }
      holder.bind(option);

      return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      // Drop-down rows use their own layout on a white background, and their holder is made anew
      // on each call.
      if (null == convertView) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.form_amount_option_open, parent, false);
        convertView.setBackgroundColor(getResources().getColor(R.color.white));
      }

      OptionViewHolder viewHolder = new OptionViewHolder(convertView);
      viewHolder.bind(getItem(position));

      return convertView;
    }
  }

  private static class OptionViewHolder {
    private final TextView titleView;

    private OptionViewHolder(View itemView) {
      titleView = (TextView) itemView.findViewById(R.id.form_option_title);
    }

    /**
     * Returns an empty string for a missing or empty icon URL, the URL itself when it has no '+',
     * and otherwise the character whose hex code is the segment after the first '+', so 'x+41'
     * gives 'A'; a non-hex segment throws NumberFormatException.
     */
    private static String iconCharacter(FormContainer.Form.Options option) {
      String output = "";
      String iconUrl = option.getIconUrl();
      if (iconUrl != null && !iconUrl.isEmpty()) {
        output = iconUrl;
        String[] idsPairs = iconUrl.split("\\+");
        if (idsPairs.length > 1) {
          output = Character.toString((char) Integer.parseInt(idsPairs[1], 16));
        }
      }
      return output;
    }

    /**
     * Unselected, the label is the option's lable; selected, it is the option value, a space and
     * the icon character.
     */
    private static String label(FormContainer.Form.Options option, boolean isSelected) {
      String output = option.getLable();
      if (isSelected) {
        output = option.getOptionValue() + " " + iconCharacter(option);
      }
      return output;
    }

    public void bind(FormContainer.Form.Options option) {
      // Rows are always given the unselected label.
      titleView.setText(label(option, false));
    }
  }
}
