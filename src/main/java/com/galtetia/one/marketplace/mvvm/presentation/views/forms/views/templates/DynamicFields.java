/*
 * Shows a form field as a read-only drop-down whose options are chosen on a separate full-screen
 * list. Tapping the field points the static OptionsBridge at this view and starts
 * FieldsListActivity. That activity reads the options, filters them as the user types and sends
 * the chosen option back through the bridge to setSelection. After the view is attached, a posted
 * task prefetches options and then restores a preselected option and then a saved one, in that
 * order. Static state (the bridge and two colours) is shared by every instance and by the
 * activity.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import app.core.ActivityInjector;
import app.core.ActivityResultHandler;
import app.core.AnalyticsTracker3;
import app.core.ClickAction;
import app.core.ColorUtils;
import app.core.DropDownEditText;
import app.core.FormData;
import app.core.FormEvent2;
import app.core.FormHost;
import app.core.OptionFilter;
import app.core.PermissionListener;
import app.core.Storage;
import app.core.Tracker;
import app.core.TopBarView;
import app.core.ViewUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.ui.i18n.Dictionary;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ViewConstructor")
public class DynamicFields extends FormTemplateView implements ActivityResultHandler, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, PermissionListener {

  /**
   * Static, so each constructor call reassigns these for all instances; setSelection uses them to
   * colour the label and the amount.
   */
  private static int primaryColor, textEditColor;

  private DropDownEditText dropDown;

  /**
   * Seeded from the form's value in the constructor and matched against option values in
   * restorePreselected; clearSelection resets it to an empty string.
   */
  private String selectedValue = "";
  /**
   * Starts as an empty option rather than null and is replaced in setSelection; the text watcher
   * and onSubmit read its option value.
   */
  private FormContainer.Form.Options selectedOption = new FormContainer.Form.Options();
  /**
   * The list activity has no reference to the view, so it reaches the field that opened it through
   * this static bridge; onTouch sets it and onDetachedFromWindow swaps in an owner-less one.
   */
  private static OptionsBridge optionsBridge;
  private TextInputLayout inputLayout;
  /**
   * When false, setSelection shows only the label, and the list hides the amount and description
   * rows; the bridge copies this flag when it is created.
   */
  private boolean showAmount = true;
  /**
   * Lets onTouch hand this instance to the bridge.
   */
  private final DynamicFields self = this;

  public DynamicFields(Context context, FormData form, FormHost formContainer) {
    super(context, form, formContainer);
    int standardDimen = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
    int height = context.getResources().getDimensionPixelSize(R.dimen.form_phone_country_container);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    lp.gravity = Gravity.CENTER;
    setOrientation(LinearLayout.HORIZONTAL);
    setLayoutParams(lp);
    setVisibility(VISIBLE);
    setPaddingRelative(standardDimen, standardDimen, standardDimen, 0);
    setBackground(getResources().getDrawable(R.drawable.shape_round_background));
    primaryColor = getResources().getColor(R.color.primary_color);
    textEditColor = getResources().getColor(R.color.profile_text_edit_color);
    // Read before the input view is built so restorePreselected can match it against option values
    // once the view is attached.
    selectedValue = form.getValue();
    addInputView(context, form);
  }

  /**
   * Adds the view
   *
   * @param context    context
   * @param formDetail form detail
   */
  private void addInputView(Context context, FormData formDetail) {
    addView(createInputView(context, formDetail));
  }

  /**
   * Creates the input view
   *
   * @param context    context
   * @param formDetail form detail
   * @return view
   */
  private View createInputView(Context context, FormData formDetail) {
    LinearLayout.LayoutParams largeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    LinearLayout.LayoutParams smallParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // Both widgets get a context wrapped in the app theme, so their styling does not depend on the
    // theme of the host context.
    inputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.AppTheme));
    dropDown = new DropDownEditText(new ContextThemeWrapper(context, R.style.AppTheme));
    dropDown.setShowDropIcon(true);
    // Right-aligns the text in right-to-left layouts.
    if (BaseActivity.Companion.isRtlLayout()) {
      dropDown.setGravity(Gravity.RIGHT);
    }
    dropDown.setId(R.id.list);
    dropDown.setTextSize(16);
    dropDown.setLayoutParams(smallParams);
    dropDown.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Doing nothing
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Doing nothing
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Clearing the text in setSelection fires this with empty text, which is ignored. Each
        // later append fires it with non-empty text, which clears any error and passes the current
        // option's value to handleNext.
        if (!s.toString().isEmpty()) {
          DynamicFields.this.inputLayout.setError(null);
          DynamicFields.this.inputLayout.setHintTextAppearance(R.style.normal_appearance);
          handleNext(selectedOption.getOptionValue(), true);
        }
      }
    });
    // Tapping opens the list. onTouch removes this listener, and setSelection or
    // OptionsBridge.attachListener put it back.
    dropDown.setOnTouchListener(this);
    inputLayout.setErrorTextAppearance(R.style.error_appearance);
    inputLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    inputLayout.setLayoutParams(largeParams);
    inputLayout.setHint(category);
    // Enables the error line so that setError calls from validation or handleFormEvent can show
    // under the field.
    inputLayout.setErrorEnabled(true);
    inputLayout.addView(dropDown);
    return inputLayout;
  }

  /**
   * pre-fetch plans
   */
  private void prefetch() {
    // Asks the form listener to load options for this field's key, passing the title.
    formModel.getListener().loadDynamicOptions(formModel.getKey(), title);
  }

  /**
   * Apply the selected option
   *
   * @param option selected option
   */
  private void applyOption(FormContainer.Form.Options option) {
    selectOption(option, "DYNAMIC_FIELDS");
  }

  /**
   * Restore the saved option
   */
  void restoreSavedOption() {
    // Fields that are not restorable keep whatever restorePreselected chose.
    if (formModel.isRestorable()) {
      String savedOption = Storage.Preferences.getValue(formModel.getStorageKey());
      // An empty stored value means nothing was saved, so the current selection stays.
      if (savedOption.isEmpty()) {
        return;
      }
      // A preselected option reached before the match ends the search, so it wins over the saved
      // value. With [A preselected, B] and saved "B" the loop returns at A; with [B, A
      // preselected] it selects B.
      for (FormContainer.Form.Options options : options) {
        if (options.isPreSelected()) {
          return;
        } else if (savedOption.equals(options.getOptionValue())) {
          setSelection(options);
          // Only required fields also run the option's follow-up through applyOption.
          if (formModel.isRequired()) {
            applyOption(options);
          }
          return;
        }
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Do nothing
  }

  @Override
  public void onSubmit(String option, boolean isRequired) {
    // Validation uses the selected option's value, not the displayed text, which joins the label
    // and the amount.
    applyValidationResult(inputLayout, option, isRequired, selectedOption.getOptionValue(), selectedOption.getOptionValue(), true);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Do nothing
  }

  @Override
  public void hide() {
    // Do nothing
  }

  public ArrayList<FormContainer.Form.Options> getOptions() {
    return options;
  }

  @Override
  public int getStep() {
    return formModel.getStep();
  }

  @Subscribe(threadMode = ThreadMode.POSTING)
  public void handleFormEvent(FormEvent2 event) {
    // Shows a "required" error; otherwise it marks the form event as received and tracks the
    // displayed text against the validators.
    if (selectedOption == null && formModel != null && formModel.isRequired()) {
      inputLayout.setError(category + " " + Dictionary.translate(R.string.forms_is_required));
    } else {
      formEventReceived = true;
      AnalyticsTracker3.trackInput("", dropDown.getText()
          .toString(), validators, this);
    }
  }

  @Override
  public void onClear(String value) {
    clearSelection();
  }

  @Override
  public boolean onKey(View view, int i, KeyEvent keyEvent) {
    // Do nothing
    return false;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Posting defers the work to the next message-loop pass after attachment. Preselection runs
    // before the saved-option restore, which then gives way to any preselected option.
    post(new Runnable() {
      @Override
      public void run() {
        prefetchIfNeeded();
        restorePreselected();
        restoreSavedOption();
      }
    });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The bridge is reset only when this view owns it, so a field that detaches does not cut off a
    // list opened by another field. The replacement has a null owner, so its calls become no-ops.
    if (optionsBridge != null && optionsBridge.owner == this) {
      optionsBridge = new OptionsBridge(null);
    }
  }

  @Override
  public void onFocusChange(View view, boolean b) {
    // Runs only when focus is lost and the field has text. It clears formEventReceived before
    // tracking, unlike handleFormEvent, which sets it.
    if (!dropDown.getText()
        .toString()
        .isEmpty() && !b) {
      formEventReceived = false;
      AnalyticsTracker3.trackInput("", dropDown.getText()
          .toString(), validators, this);
    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // The new-task flag lets startActivity work from the view's context even if that context is
    // not an Activity.
    Intent i = new Intent(getContext(), FieldsListActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Every touch event, not only the release, points the bridge at this field.
    optionsBridge = new OptionsBridge(self);
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_UP:
        // With no step controller or a locked step, the tap is consumed and no list opens.
        if (this.stepController == null || this.stepController.isLocked()) {
          return true;
        }
        if (this.dropDown != null) {
          // Removing the listener stops repeated taps from opening more lists while one is
          // showing.
          this.dropDown.setOnTouchListener(null);
        }
        BaseTrackObject leadObject = new ActionTrackObject("Opened");
        leadObject.addSubCategory("select - " + category);
        Tracker.ServiceFormTracking.track(leadObject);
        getContext().startActivity(i);
    }
    // Returning true for every event consumes the touch, so the EditText does not handle it
    // itself.
    return true;
  }

  public void clearSelection() {
    selectedValue = "";
    // Clears the form model's value as well as the local copy and the shown text, so the form no
    // longer carries the old choice.
    formModel.setValue("");
    dropDown.setText("");
  }

  public void restorePreselected() {
    // Setting this flag makes setSelection skip the "Selected" tracking event for automatic
    // restores; it is reset after the loop.
    optionTracked = true;
    if (formModel != null && formModel.dynamicOptions != null
        && formModel.dynamicOptions.options != null) {
      for (FormContainer.Form.Options option : formModel.dynamicOptions.options) {
        // Takes the first option that is preselected or whose value equals the value the form
        // started with; the loop then stops.
        if (option.isPreSelected() || (!selectedValue.isEmpty() && selectedValue.equals(option.getOptionValue()))) {
          setSelection(option);
          if (formModel.isRequired()) {
            applyOption(option);
          }
          break;
        }
      }
    }
    optionTracked = false;
  }

  /**
   * Load the plans if required
   */
  void prefetchIfNeeded() {
    // Prefetching is opt-in through an option labelled "prefetch" whose value is the string
    // "true".
    if ("true".equals(findOptionByLabel("prefetch").getOptionValue())) {
      // When attached, it loads at once; otherwise it posts prefetch to run on a later pass.
      if (isAttachedToWindow()) {
        formModel.getListener().loadDynamicOptions(formModel.getKey(), title);
      } else {
        post(() -> prefetch());
      }
    }
  }

  public void setListener() {
    dropDown.setOnTouchListener(this);
  }

  public void setSelection(FormContainer.Form.Options displayOption) {
    // Stores the option in the form model before the display is updated.
    applyServiceKey(displayOption);
    formModel.setValue(displayOption.getOptionValue());
    dropDown.setOnTouchListener(this);
    selectedOption = displayOption;
    // selectedOption is assigned before the text is cleared and rebuilt, so the watcher's
    // handleNext receives the new option's value.
    dropDown.getText()
        .clear();
    String label = displayOption.getLable();
    String displayValue = displayOption.getDisplayValue();
    // With amounts shown, fitText lays the label out against the value. The fitted label is
    // appended in the edit colour, then the value in the primary colour, as two spans.
    if (showAmount && displayValue != null) {
      String formatted = dropDown.fitText(label, displayValue);
      SpannableString ss1 = new SpannableString(formatted);
      ss1.setSpan(new ForegroundColorSpan(textEditColor),
          0, formatted.length(), 0);
      dropDown.append(ss1);
      SpannableString ss2 = new SpannableString(displayValue);
      ss2.setSpan(new ForegroundColorSpan(primaryColor),
          0, displayValue.length(), 0);
      dropDown.append(ss2);
    } else {
      dropDown.append(label);
    }
    dropDown.requestFocus();
    // if the option is user selected track it
    if (!optionTracked) {
      BaseTrackObject leadObject = new ActionTrackObject("Selected");
      leadObject.addSubCategory("select - " + category);
      leadObject.addLabel(selectedOption.getLable());
      Tracker.ServiceFormTracking.track(leadObject);
    }
    // Each target field named by this form gets its options reloaded for the new selection.
    if (formModel.getTargets() != null) {
      for (FormContainer.Form.FormTarget target : formModel.getTargets()) {
        formModel.getListener().loadDynamicOptions(formModel.getKey(), target.getTargetName());
      }
    }
  }

  public void setShowAmount(boolean showAmount) {
    this.showAmount = showAmount;
  }

  public static class OptionsBridge {
    private final DynamicFields owner;
    private final boolean showAmount;

    public OptionsBridge(DynamicFields owner) {
      this.owner = owner;
      // Copied once, so later calls to setShowAmount do not affect a list that is already open.
      this.showAmount = owner != null && owner.showAmount;
    }

    public ArrayList<FormContainer.Form.Options> getOptions() {
      // A missing owner or missing dynamic options gives an empty list, so the adapter and filter
      // always get a list.
      if (owner != null && owner.formModel.dynamicOptions != null && owner.formModel.dynamicOptions.options != null) {
        return owner.formModel.dynamicOptions.options;
      }
      return new ArrayList<>();
    }

    public void select(FormContainer.Form.Options selectedPlan) {
      if (owner != null) {
        owner.setSelection(selectedPlan);
      }
    }

    public void attachListener() {
      if (owner != null) {
        owner.setListener();
      }
    }
  }

  /**
   * Full-screen picker that shows the bridge's options and filters them by a search term. It
   * returns the choice through the bridge and then finishes.
   */
  public static class FieldsListActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher {

    OptionsAdapter adapter;
    EditText searchField;
    TextView noDataView;

    /**
     * The close button puts the field's touch listener back before finishing. Any exception during
     * the check is swallowed.
     */
    final ClickAction clickAction = new ClickAction() {
      @Override
      public void onClick(View view) {
        try {
          if (view != null) {
            if (DynamicFields.FieldsListActivity.this.dataHelper != null && view.equals(DynamicFields.FieldsListActivity.this.dataHelper.getCloseButton()) && optionsBridge != null) {
              optionsBridge.attachListener();
              finish();
            }
          }
        } catch (Exception ex) {
          // Catch the exceptions
        }
      }
    };

    @Override
    protected ViewGroup getRootContainer() {
      return null;
    }

    @Override
    public String getTrackingCategory() {
      return "Plan";
    }

    @Override
    public String getTrackingLabel() {
      return "Plan/";
    }

    @Override
    public String getActivityName() {
      return FieldsListActivity.class.getSimpleName();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
      // A null editable is treated as an empty term, which shows the full list.
      applyFilter(editable == null ? "" : editable.toString());
    }

    void applyFilter(String term) {
      // A non-blank term shows the filtered list, and the "no data" view when nothing matches. A
      // blank or whitespace-only term restores all options and hides that view.
      if (term != null && !term.trim().isEmpty()) {
        List<FormContainer.Form.Options> filteredOptions = OptionFilter.Companion.filter(optionsBridge.getOptions(), term);
        adapter.updateOptions(filteredOptions);
        if (filteredOptions.size() == 0) {
          noDataView.setVisibility(View.VISIBLE);
        } else {
          noDataView.setVisibility(View.GONE);
        }
      } else {
        noDataView.setVisibility(View.GONE);
        List<FormContainer.Form.Options> dynamicOptions = optionsBridge.getOptions();
        adapter.updateOptions(dynamicOptions);
      }
    }

    @Override
    public void onBackPressed() {
      // Back puts the field's touch listener back; without this the field would stay untappable
      // after the list closes.
      if (optionsBridge != null) {
        optionsBridge.attachListener();
      }
      finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // Injection runs before super.onCreate, so injected members are set before the base activity
      // initialises.
      ActivityInjector.inject(this);
      super.onCreate(savedInstanceState);
      // Light status bar colours need API 23 (M) or later.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getWindow() != null) {
        getWindow().setStatusBarColor(ColorUtils.getColor(this, R.color.backgrounds));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
      setContentView(R.layout.form_plans_list);
      searchField = (EditText) findViewById(R.id.search);
      noDataView = (TextView) findViewById(R.id.no_data_available);
      searchField.setHint(Dictionary.translate(R.string.search));
      noDataView.setText(Dictionary.translate(R.string.no_data_available));
      dataHelper = new TopBarView(findViewById(R.id.top_bar), "inverse", clickAction);
      // The top bar is hidden, but its title and close button are still set up.
      dataHelper.getRootView()
          .setVisibility(View.GONE);
      if (optionsBridge != null && optionsBridge.owner != null) {
        dataHelper.getTitleView()
            .setText(optionsBridge.owner.category);
      }
      dataHelper.getTitleView()
          .setTextColor(ColorUtils.getColor(this, android.R.color.black));
      dataHelper.getCloseButton()
          .setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_close, android.R.color.black, true));
      if (optionsBridge != null) {
        ListView listView = (ListView) findViewById(R.id.plan_list);
        adapter = new OptionsAdapter(getBaseContext(), optionsBridge.getOptions());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchField.addTextChangedListener(this);
      } else {
        // With no bridge there is nothing to list, so the activity closes at once.
        finish();
      }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      FormContainer.Form.Options selectedPlan = (FormContainer.Form.Options) parent.getAdapter()
          .getItem(position);
      if (optionsBridge != null) {
        optionsBridge.select(selectedPlan);
        // After selecting, applyOption runs only if the field is required or the plan has form
        // elements, and also if the first element has a template or the plan has a service key.
        // For example, an optional field with a plan whose first element has a template is
        // applied; a required field whose plan has no elements and no service key is not.
        if (optionsBridge.owner != null && optionsBridge.owner.formModel != null
            && (optionsBridge.owner.formModel.isRequired() || (selectedPlan != null && selectedPlan.getFormElements() != null
            && !selectedPlan.getFormElements().isEmpty())) &&
            ((selectedPlan.getFormElements() != null && !selectedPlan.getFormElements().isEmpty()
                && selectedPlan.getFormElements()
                .get(0)
                .getTemplate() != null) || selectedPlan.getServiceKey() != null)) {
          optionsBridge.owner.applyOption(selectedPlan);
        }
      }
      // No attachListener call is needed here because setSelection has already restored the touch
      // listener.
      this.finish();
    }

    public static class OptionsAdapter extends ArrayAdapter<FormContainer.Form.Options> {

      List<FormContainer.Form.Options> options;

      public OptionsAdapter(Context context, List<FormContainer.Form.Options> suggestedPlans) {
        // The base adapter gets no list. getItem and getCount are overridden to read this class's
        // own list instead.
        super(context, 0);
        this.options = suggestedPlans;
      }

      @Override
      public FormContainer.Form.Options getItem(int position) {
        return options.get(position);
      }

      void updateOptions(List<FormContainer.Form.Options> options) {
        // Replaces the list reference, such as a filtered result, and refreshes the ListView.
        this.options = options;
        notifyDataSetChanged();
      }

      @Override
      public int getCount() {
        // A null list counts as empty.
        return options != null ? options.size() : 0;
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        FormContainer.Form.Options item = getItem(position);
        PlanViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Rows are inflated only when no recycled view is given. The holder cached in the view's
        // tag avoids repeating findViewById.
        if (convertView == null) {
          convertView = inflater.inflate(R.layout.form_plan_detail, parent, false);
        }
        holder = (PlanViewHolder) convertView.getTag();
        if (holder == null) {
          holder = new PlanViewHolder(convertView);
          convertView.setTag(holder);
        }
        convertView.setTag(holder);
        if (item != null) {
          holder.bind(item);
        }
        return convertView;
      }
    }

    private static class PlanViewHolder {

      private final TextView amountView, nameView, descriptionView;

      private PlanViewHolder(View convertView) {
        this.nameView = (TextView) convertView.findViewById(R.id.form_plan_name);
        this.amountView = (TextView) convertView.findViewById(R.id.form_plan_amount);
        this.descriptionView = (TextView) convertView.findViewById(R.id.form_plan_description);
      }

      public void bind(FormContainer.Form.Options plan) {
        nameView.setText(plan.getLable());
        String displayValue = plan.getDisplayValue();
        // Amounts are hidden when the bridge turns them off or the option has no display value;
        // otherwise the display value is shown.
        if (optionsBridge != null && !optionsBridge.showAmount) {
          amountView.setVisibility(View.GONE);
        } else if (displayValue != null && !displayValue.isEmpty()) {
          amountView.setText(displayValue);
          amountView.setVisibility(View.VISIBLE);
        } else {
          amountView.setVisibility(View.GONE);
        }
        // The description follows only the bridge's flag; it is shown even when the message is
        // empty.
        if (optionsBridge != null && !optionsBridge.showAmount) {
          descriptionView.setVisibility(View.GONE);
        } else {
          descriptionView.setText(plan.getMessage());
          descriptionView.setVisibility(View.VISIBLE);
        }
      }
    }
  }
}
