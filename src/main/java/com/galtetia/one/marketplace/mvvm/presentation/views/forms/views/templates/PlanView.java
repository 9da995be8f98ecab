/*
 * Shows a form field that displays the chosen plan inside a dropdown-style text field and opens a
 * searchable list screen when the field is touched. PlanView arms itself as the field's touch
 * listener. On release it points the static planController at itself and starts PlansListActivity,
 * which reads the options and the showAmount snapshot through that controller. A tap in the list
 * calls back into setSelection, which rewrites the field text, and may also call
 * notifyOptionSelected. After the view is attached, preselection runs first and the stored value
 * is restored second. Validation runs on loss of focus and on FormEvent2 bus events.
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
import app.core.Storage;
import app.core.TopBarView;
import app.core.Tracker;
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
import com.galtetia.one.model.form.FormContainer.Form;
import com.galtetia.one.model.form.FormContainer.Form.Options;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.ui.i18n.Dictionary;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view is its own touch listener on the field. That listener is removed while the list screen
 * is open and is put back on back, on close or on selection, so the list opens once per touch.
 */
@SuppressLint("ViewConstructor")
public class PlanView extends FormTemplateView implements ActivityResultHandler, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener {

    private TextInputLayout inputLayout;
    private DropDownEditText dropdownField;
    private String initialValue = "";
    /**
     * Starts as an empty Options rather than null, so validate and afterTextChanged can read
     * getOptionValue before the user has picked anything.
     */
    private Form.Options selectedOption = new Form.Options();
    /**
     * Copied into each PlanController when it is created, so changing it while the list is open
     * does not change how the rows are shown.
     */
    private boolean showAmount = true;
    /**
     * Both colors are static and are overwritten by every PlanView constructed, so all instances
     * share the values from the most recent one.
     */
    private static int primaryColor;
    private static int editTextColor;
    /**
     * Static because the list activity is started through an Intent and cannot receive the view
     * directly. It always links to the view touched most recently and is cleared when that view
     * detaches.
     */
    private static PlanController planController;
    private final PlanView self = this;


    public PlanView(Context context, FormData formData, FormHost controller) {
        super(context, formData, controller);

        // The padding goes on start, top and end with none at the bottom. The height is fixed by a
        // dimension rather than wrapping its content.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int containerHeight = context.getResources().getDimensionPixelSize(R.dimen.form_phone_country_container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
        params.gravity = Gravity.CENTER;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(params);
        this.setVisibility(VISIBLE);
        this.setPaddingRelative(padding, padding, padding, 0);
        this.setBackground(getResources().getDrawable(R.drawable.shape_round_background));
        primaryColor = getResources().getColor(R.color.primary_color);
        editTextColor = getResources().getColor(R.color.profile_text_edit_color);
        // Matched against option values in applyPreselection, so a default value equal to an
        // option's value preselects that option.
        initialValue = formData.getDefaultValue();
        addFieldView(context, formData);

    }


    private void addFieldView(Context context, FormData formData) {
        addView(createFieldView(context, formData));
    }


    private View createFieldView(Context context, FormData formData) {
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams dropDownListCustomLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both widgets are built with the app theme wrapped around the given context, so they get
        // the app's styling whatever theme the host context carries.
        inputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        dropdownField = new DropDownEditText(new ContextThemeWrapper(context, R.style.AppTheme));
        dropdownField.setShowDropIcon(true);
        if (BaseActivity.Companion.isRtlLayout()) {
            dropdownField.setGravity(Gravity.RIGHT);
        }
        dropdownField.setId(R.id.list);
        dropdownField.setTextSize(16f);
        dropdownField.setLayoutParams(dropDownListCustomLayout);
        dropdownField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setSelection sets selectedOption before it clears the text. The clear produces
                // empty text, which is skipped here. The appends that follow reach handleNext with
                // the new option's value.
                if (!s.toString().isEmpty()) {
                    inputLayout.setError(null);
                    inputLayout.setHintTextAppearance(R.style.normal_appearance);
                    handleNext(selectedOption.getOptionValue(), true);

                }
            }
        });
        // Opens the plan list. The listener is detached again in onTouch and restored through
        // setListener or setSelection.
        dropdownField.setOnTouchListener(this);
        inputLayout.setErrorTextAppearance(R.style.error_appearance);
        inputLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        inputLayout.setLayoutParams(wrapParams);
        inputLayout.setHint(category);
        inputLayout.setErrorEnabled(true);
        inputLayout.addView(dropdownField);
        return inputLayout;
    }


    /**
     * The "LIST" tag is always passed. The list activity also calls this method, which a nested
     * class can reach because it is private.
     */
    private void notifyOptionSelected(Form.Options option) {
        selectOption(option, "LIST");
    }


    /**
     * Runs only when the form asks for a restored value, and returns early when the stored value
     * for the key is empty. The loop stops at the first preselected option, so a stored value is
     * restored only when its option comes before any preselected one. For example, with options
     * [A, B(preselected), C] and a stored value of C, nothing is restored.
     */
    void restoreSelection() {
        if (formModel.shouldRestoreValue()) {
            String lastValue = Storage.Preferences.getValue(formModel.getKey());
            if (lastValue.isEmpty())
                return;

            for (Form.Options option : options) {
                if (option.isPreSelected())
                    break;

                if (lastValue.equals(option.getOptionValue())) {
                    setSelection(option);
                    if (formModel.isRequired())
                        notifyOptionSelected(option);
                    break;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final View view = this;
        // Posted so both steps run on a later main-thread pass, after attachment. Preselection
        // runs first. The restore can then replace a selection that came from initialValue, but
        // not one that came from a preselected flag, because the restore loop stops at that
        // option.
        view.post(new Runnable() {
            @Override
            public void run() {
                applyPreselection();
                restoreSelection();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared controller only when it belongs to this view, so detaching some other
        // PlanView does not cut the link of the view whose list is open.
        if (planController != null && planController.planView == this)
            planController = null;
    }

    /**
     * optionTracked is raised for the loop so that setSelection skips the "Selected" tracking
     * event for automatic picks, and it is lowered afterwards. The first option wins if it is
     * flagged preselected or if its value equals a non-empty initialValue.
     */
    public void applyPreselection() {
        optionTracked = true;
        if (formModel != null)
            //Try to find any preselected options
            for (Form.Options option : formModel.getFormOptions()) {
                if (option.isPreSelected() || (!initialValue.isEmpty() && initialValue.equals(option.getOptionValue()))) {
                    setSelection(option);
                    if (formModel.isRequired())
                        notifyOptionSelected(option);
                    break;
                }
            }
        optionTracked = false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void validate(String text, boolean showError) {
        // The selected option's value fills two argument positions, next to the text that was
        // passed in.
        applyValidationResult(inputLayout, text, showError, selectedOption.getOptionValue(), selectedOption.getOptionValue(), true);
    }

    @Override
    public void onPause() {

    }

    public ArrayList<Form.Options> getOptions() {
        return options;
    }

    @Override
    public int getStep() {
        return formModel.getFormStep();
    }

    /**
     * With POSTING mode, the handler runs on whichever thread posted the event. A required field
     * with no option shows "<category> <translated required text>". Otherwise validation runs on
     * the field text with formEventReceived set, which tells it apart from the focus-loss path
     * that clears the flag.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 formEvent2) {
        if (selectedOption == null && formModel != null && formModel.isRequired()) {
            inputLayout.setError(category + " " + Dictionary.translate(R.string.forms_is_required));
        } else {
            formEventReceived = true;
            AnalyticsTracker3.runValidation("", dropdownField.getText().toString(), validators, this);

        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validates only when focus leaves a field that holds text, so an empty field that loses
        // focus shows no error.
        if (!dropdownField.getText().toString().isEmpty() && !hasFocus) {
            formEventReceived = false;
            AnalyticsTracker3.runValidation("", dropdownField.getText().toString(), validators, this);
        }

    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the default handling.
        return false;
    }

    /**
     * Returns true for every event, so the field never gets the default touch handling. The list
     * opens only on ACTION_UP, and only when a step controller exists and is not busy.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Intent plans = new Intent(getContext(), PlansListActivity.class);
        // NEW_TASK lets startActivity work when the view's context is not an Activity.
        plans.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Set before startActivity because the activity reads the static controller in onCreate
        // and finishes at once if it is null.
        planController = new PlanController(self);
        if (event.getAction() == MotionEvent.ACTION_UP &&
                stepController != null &&
                !stepController.isBusy()) {

            if (dropdownField != null) {
                // Detached so that further touches cannot start a second list. It is re-armed on
                // back, on close or on selection.
                dropdownField.setOnTouchListener(null);
            }

            BaseTrackObject baseTrackObject = new ActionTrackObject("Opened");
            baseTrackObject.addSubCategory("select - " + category);
            Tracker.ServiceFormTracking.track(baseTrackObject);
            getContext().startActivity(plans);

        }

        return true;
    }

    /**
     * Called through PlanController.restoreListener when the list closes without a selection.
     */
    public void setListener() {
        dropdownField.setOnTouchListener(this);
    }

    @SuppressWarnings("ConstantConditions")
    public void setSelection(Form.Options selectedOption) {
        // The service key is applied and the touch listener is re-armed before the text is
        // rebuilt. The text is cleared before appending, so the field holds only the new option.
        applyServiceKey(selectedOption);
        dropdownField.setOnTouchListener(this);
        this.selectedOption = selectedOption;
        dropdownField.getText().clear();
        String planName = selectedOption.getLable();
        // A null display value becomes "", so the amount span covers 0..0 and adds no text.
        String amount = selectedOption.getDisplayValue() != null ? selectedOption.getDisplayValue() : "";
        if (showAmount) {
            // The text from fitText is drawn in the edit-text color, then the amount is
            // appended in the primary color. For amount "10", the field ends with "10" in the
            // primary color.
            String planNameReadable = dropdownField.fitText(planName, amount);
            SpannableString spName = new SpannableString(planNameReadable);
            spName.setSpan(new ForegroundColorSpan(editTextColor), 0, planNameReadable.length(), 0);
            dropdownField.append(spName);

            SpannableString spDisplayValue = new SpannableString(amount);
            spDisplayValue.setSpan(new ForegroundColorSpan(primaryColor), 0, amount.length(), 0);
            dropdownField.append(spDisplayValue);
        } else {
            dropdownField.append(planName);
        }
        // Focus moves to the field after the text is written.
        dropdownField.requestFocus();
        // Only selections made by the user are tracked. applyPreselection raises optionTracked so
        // its picks are not tracked.
        if (!optionTracked) {
            BaseTrackObject baseTrackObject = new ActionTrackObject("Selected");
            baseTrackObject.addSubCategory("select - " + category);
            baseTrackObject.addLabel(this.selectedOption.getLable());
            Tracker.ServiceFormTracking.track(baseTrackObject);
        }

    }

    /**
     * Has to be called before the list is opened to affect the list rows, since PlanController
     * copies the flag. The field text reads the flag each time setSelection runs.
     */
    public void setShowAmount(boolean showAmount) {
        this.showAmount = showAmount;
    }


    // Links the plans list screen back to the view that opened it
    public static class PlanController {
        /**
         * Every method checks for a null view: with no view, the option list comes back empty and
         * the other calls do nothing.
         */
        private final PlanView planView;
        private final boolean showAmount;

        public PlanController(PlanView planView) {
            this.planView = planView;
            this.showAmount = planView != null && planView.showAmount;
        }

        public ArrayList<Options> getOptionList() {
            return planView != null ? planView.getOptions() : new ArrayList<>();
        }

        public void restoreListener() {
            if (planView != null) {
                planView.setListener();
            }
        }

        public void selectPlan(Options option) {
            if (planView != null) {
                planView.setSelection(option);
            }
        }
    }


    /**
     * Reads the static planController throughout, and finishes immediately in onCreate when there
     * is none.
     */
    public static class PlansListActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher {

        PlanOptionsAdapter adapter;
        EditText searchView;
        TextView noDataView;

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
            return PlansListActivity.class.getSimpleName();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String term = s == null ? "" : s.toString();
            filterPlans(term);
        }

        /**
         * A null term, or one that is blank after trimming such as "  ", shows the full list and
         * hides the empty message. Any other term shows what OptionFilter returns, and the empty
         * message appears only when that result has no items.
         */
        void filterPlans(String term) {
            if (term == null || term.trim().isEmpty()) {
                noDataView.setVisibility(View.GONE);
                adapter.updateItems(planController.getOptionList());

                return;
            }

            List<Options> filteredOptions = OptionFilter.Companion.filter(planController.getOptionList(), term);
            adapter.updateItems(filteredOptions);
            if (filteredOptions.size() == 0)
                noDataView.setVisibility(View.VISIBLE);
            else
                noDataView.setVisibility(View.GONE);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onBackPressed() {
            // Re-arms the field's touch listener so the list can be opened again after leaving
            // without a choice.
            if (planController != null)
                planController.restoreListener();

            this.finish();
        }

        @Override
        protected ViewGroup getRootContainer() {
            return null;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Injection happens before super.onCreate.
            ActivityInjector.inject(this);
            super.onCreate(savedInstanceState);
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so the light status bar is
            // applied only from M onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getWindow() != null) {
                getWindow().setStatusBarColor(ColorUtils.getColor(this, R.color.backgrounds));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            setContentView(R.layout.form_plans_list);
            searchView = findViewById(R.id.search);
            noDataView = findViewById(R.id.no_data_available);
            searchView.setHint(Dictionary.translate(R.string.search));
            noDataView.setText(Dictionary.translate(R.string.no_data_available));
            // topBarListener is a field initializer, so it is already set when onCreate passes it
            // here.
            dataHelper = new TopBarView(findViewById(R.id.top_bar), "inverse", topBarListener);
            dataHelper.getActionButton().setVisibility(View.GONE);
            if (planController != null && planController.planView != null)
                dataHelper.getTitleView().setText(planController.planView.category);

            dataHelper.getTitleView().setTextColor(ColorUtils.getColor(this, android.R.color.black));
            dataHelper.getNavigationIcon().setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_close, android.R.color.black, true));

            // The search watcher is attached only together with the adapter, so filterPlans never
            // runs with a null adapter.
            if (planController != null) {
                ListView plansList = findViewById(R.id.plan_list);
                adapter = new PlanOptionsAdapter(getBaseContext(), planController.getOptionList());
                plansList.setAdapter(adapter);
                plansList.setOnItemClickListener(this);
                searchView.addTextChangedListener(this);
            } else
                finish();

        }

        /**
         * Reacts only to the navigation icon. When no controller exists, the click neither
         * restores the listener nor finishes. Any exception thrown inside is swallowed.
         */
        final ClickAction topBarListener = new ClickAction() {
            @Override
            public void onViewClicked(View view) {
                try {
                    if (view != null && dataHelper != null && view.equals(dataHelper.getNavigationIcon())) {
                        if (planController != null) {
                            planController.restoreListener();
                            finish();
                        }

                    }
                } catch (Exception ignore) {
                }
            }
        };

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The item is read from the adapter's current list, so positions match the filtered
            // rows being shown.
            Options item = (Options) parent.getAdapter().getItem(position);
            if (planController != null) {
                planController.selectPlan(item);
                // After the selection is applied, a notification is sent only when the form is
                // required or the chosen item carries form elements.
                if (planController.planView != null && planController.planView.formModel != null &&
                        (planController.planView.formModel.isRequired() ||
                                (item != null && item.getFormElements() != null && !item.getFormElements().isEmpty()))) {

                    // The item itself is sent when its first form element has a template or it has
                    // a service key. Otherwise null is sent, but only if some option in the
                    // adapter's original list is templated. For example, a required form with a
                    // plain item sends null when another option has a service key, and sends
                    // nothing when none does.
                    if ((item.getFormElements() != null && !item.getFormElements().isEmpty() && ((Form) item.getFormElements().get(0)).getTemplate() != null) || item.getServiceKey() != null) {
                        planController.planView.notifyOptionSelected(item);
                    } else {
                        if (((PlanOptionsAdapter) parent.getAdapter()).hasTemplatedOption())
                            planController.planView.notifyOptionSelected(null);
                    }
                }
            }
            // The list closes after every tap, including taps made when no controller exists.
            finish();
        }

        /**
         * Caches the three row views on the row. When the controller's showAmount is false, both
         * amount and description are hidden. Otherwise the amount shows only when it is non-empty.
         */
        private static class PlanItemHolder {

            private final TextView nameView;
            private final TextView amountView;
            private final TextView descriptionView;

            public void bind(Options o) {
                nameView.setText(o.getLable());
                String amount = o.getDisplayValue();
                if (planController != null && !planController.showAmount) {
                    amountView.setVisibility(View.GONE);
                } else if (amount != null && !amount.isEmpty()) {
                    amountView.setText(amount);
                    amountView.setVisibility(View.VISIBLE);
                } else
                    amountView.setVisibility(View.GONE);

                if (planController != null && !planController.showAmount)

                    descriptionView.setVisibility(View.GONE);
                else
                    descriptionView.setText(o.getMessage());
            }

            private PlanItemHolder(View root) {
                nameView = root.findViewById(R.id.form_plan_name);
                amountView = root.findViewById(R.id.form_plan_amount);
                descriptionView = root.findViewById(R.id.form_plan_description);
            }
        }


        /**
         * Passes resource 0 to ArrayAdapter because getView inflates the rows itself. getCount and
         * getItem read this class's items list instead of ArrayAdapter's, so updateItems only
         * swaps that reference and notifies.
         */
        public static class PlanOptionsAdapter extends ArrayAdapter<Options> {
            List<Options> items;
            boolean hasTemplatedOption = false;

            public PlanOptionsAdapter(Context context, List<Options> items) {
                super(context, 0);
                this.items = items;
                // The flag is set once any option's first form element, cast to Form, has a
                // template, or the option has a service key. After that the flag stays true. It is
                // computed from the constructor list only, so filtering does not change it.
                for (Options o : items) {
                    if (!hasTemplatedOption)
                        hasTemplatedOption = (o.getFormElements() != null && !o.getFormElements().isEmpty() && ((Form) o.getFormElements().get(0)).getTemplate() != null) || o.getServiceKey() != null;
                }

            }

            @Override
            public Options getItem(int i) {
                return items.get(i);
            }

            public boolean hasTemplatedOption() {
                return hasTemplatedOption;
            }

            void updateItems(List<Options> items) {
                this.items = items;
                this.notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                // A null list counts as zero rows.
                return items != null ? items.size() : 0;
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the data item for this position
                Options item = getItem(position);
                // Check if an existing view is being reused, otherwise inflate the view
                LayoutInflater inflater = LayoutInflater.from(getContext());
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.form_plan_detail, parent, false);

                // The holder is stored in the row tag, so a recycled row reuses its cached views
                // instead of looking them up again.
                PlanItemHolder holder = (PlanItemHolder) convertView.getTag();
                if (holder == null) {
                    holder = new PlanItemHolder(convertView);
                    convertView.setTag(holder);
                }

                convertView.setTag(holder);
                if (item != null)
                    holder.bind(item);


                return convertView;
            }

            @Override
            public long getItemId(int position) {
                // The row id is just the position, so it changes when filtering reorders the rows.
                return position;
            }

        }
    }
}
