/*
 * Shows a form field whose value is picked from a full-screen, searchable list of plans instead of
 * an inline menu. Touching the field stores a PlanController in the static activeController and,
 * on finger lift, starts PlansListActivity, which reads the options and writes the choice back
 * through that controller. A choice reaches setSelection, which renders the plan name and amount
 * as colored spans; the text watcher then clears the error and applies the option value. After the
 * view is attached, a pre-selected or default option is applied first and then a persisted value.
 * The static colors and controller are shared by every PlanView and every list screen.
 */
package com.galtetia.one.ui.forms.views.templates;

import common.FormComponent;
import common.FormEvent;
import common.FormHost;
import common.FormValidator;
import common.ToolbarController;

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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.galtetia.one.DrawableUtils;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.components.DropdownTextView;
import com.galtetia.one.model.form.FormContainer.Form;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.tracking.trackObjects.ClickTrackObject;
import com.galtetia.one.tracking.Tracker;
import com.galtetia.one.ui.forms.FormElement;
import com.galtetia.one.ui.i18n.Dictionary;
import com.galtetia.one.utility.OptionFilter;
import com.galtetia.one.utility.StringHelper;
import com.galtetia.one.utility.ViewClickCallback;

import java.util.ArrayList;
import java.util.List;

import dagger.android.AndroidInjection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view has only a code constructor and no (Context, AttributeSet) one, so it cannot be
 * inflated from XML; the lint warning for that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class PlanView extends BaseFormView implements FormComponent, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener {
    // Links the plans list activity back to the view that opened it
    private static PlanController activeController = null;
    /**
     * Static, so each new PlanView overwrites it for all instances; setSelection uses it for the
     * price span.
     */
    private static int primaryColor;
    /**
     * Static like primaryColor; setSelection uses it for the plan-name span.
     */
    private static int textColor;
    /**
     * Created in createFieldView during construction, so it is non-null for every later method; it
     * wraps dropdownView and shows the hint and errors.
     */
    private TextInputLayout inputLayout;
    private DropdownTextView dropdownView;
    private String selectedValue = "";
    /**
     * Starts as an empty Options rather than null, so validate and the text watcher can read a
     * value before any plan is chosen.
     */
    private Form.Options selectedOption = new Form.Options();
    /**
     * Read by setSelection and copied into each new PlanController, so a change after the list
     * opens does not reach that list.
     */
    private boolean showAmount = true;
    private final PlanView self = this;

    /**
     * Lays the field out as a horizontal row that fills the parent's width at a fixed height, then
     * builds the single input child.
     */
    public PlanView(Context context, FormElement formElement, FormHost formHost) {
        super(context, formElement, formHost);
        final int horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        final int height = context.getResources().getDimensionPixelSize(R.dimen.form_phone_country_container);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.CENTER;
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(params);
        setVisibility(View.VISIBLE);
        // Relative padding, so start and end swap in right-to-left layouts; the bottom is left
        // unpadded.
        setPaddingRelative(horizontalMargin, horizontalMargin, horizontalMargin, 0);
        setBackground(getResources().getDrawable(R.drawable.shape_round_background));

        primaryColor = getResources().getColor(R.color.primary_color);
        textColor = getResources().getColor(R.color.profile_text_edit_color);
        // Must be set before the view is attached, because applyInitialSelection matches options
        // against it.
        selectedValue = formElement.getDefaultValue();
        addFieldView(context, formElement);
    }

    private void addFieldView(final Context context, final FormElement formElement) {
        final View row = createFieldView(context, formElement);
        addView(row);
    }

    /**
     * Assigns inputLayout and dropdownView, which every other method relies on, and returns the
     * layout that holds the dropdown.
     */
    private View createFieldView(final Context context, final FormElement formElement) {
        final LinearLayout.LayoutParams loutParams0 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final LinearLayout.LayoutParams loutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both widgets are themed with AppTheme, whatever the theme of the host context.
        inputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        dropdownView = new DropdownTextView(new ContextThemeWrapper(context, R.style.AppTheme));
        dropdownView.setShowDropIcon(true);
        if (BaseActivity.isRightToLeft()) {
            dropdownView.setGravity(Gravity.RIGHT);
        }
        dropdownView.setId(R.id.list);
        dropdownView.setTextSize(16);
        dropdownView.setLayoutParams(loutParams1);
        dropdownView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // setSelection clears the text and then appends, so the empty state after clear is
                // skipped. Each non-empty append runs this block: a name-plus-amount selection
                // applies the value twice, and a name-only selection applies it once.
                if (!editable.toString().isEmpty()) {
                    inputLayout.setError(null);
                    inputLayout.setHintTextAppearance(R.style.normal_appearance);
                    applyValue(selectedOption.getOptionValue(), true);
                }
            }
        });
        // Touch, not click, opens the plan list; onTouch removes this listener while the list is
        // open.
        dropdownView.setOnTouchListener(this);
        inputLayout.setErrorTextAppearance(R.style.error_appearance);
        inputLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        inputLayout.setLayoutParams(loutParams0);
        inputLayout.setHint(label);
        // Enabled up front so the error line can be set later by handleFormEvent and validation.
        inputLayout.setErrorEnabled(true);
        inputLayout.addView(dropdownView);
        return inputLayout;
    }

    private void notifySelected(final Form.Options option) {
        dispatchSelection(option, "LIST");
    }

    /**
     * Only persistent elements with a non-empty stored value are restored. The value is applied
     * only if it comes before the first pre-selected option: with options A, B (pre-selected) and
     * C, a stored "A" selects A, but a stored "C" is never reached.
     */
    void restoreSelection() {
        if (formElement.isPersistent()) {
            final String lastValue = StringHelper.INSTANCE.getValue(formElement.getStorageKey());
            if (lastValue.isEmpty()) {
                return;
            }

            for (final Form.Options option : optionList) {
                if (option.isPreSelected()) {
                    break; // stop at the first pre-selected option
                } else if (lastValue.equals(option.getOptionValue())) {
                    setSelection(option);
                    // Only required fields send the restored choice to dispatchSelection.
                    if (formElement.isRequired()) {
                        notifySelected(option);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Selects the first option that is pre-selected or whose value equals the default value. An
     * empty default matches only pre-selected options. While silent is true, setSelection does not
     * track a "Selected" event.
     */
    public void applyInitialSelection() {
        silent = true;
        if (formElement != null) {
            for (final Form.Options option : formElement.getOptions()) {
                if (option.isPreSelected() || (!selectedValue.isEmpty() && selectedValue.equals(option.getOptionValue()))) {
                    setSelection(option);
                    if (formElement.isRequired()) {
                        notifySelected(option);
                    }
                    break;
                }
            }
        }

        // Reset so later selections made by the user are tracked.
        silent = false;
    }

    @Override
    public void validate(final String codeValidator, final boolean isValidating) {
        // Validates the chosen option's value, not the displayed text; before any choice this is
        // the value of the empty Options.
        checkField(inputLayout, codeValidator, isValidating, selectedOption.getOptionValue(), selectedOption.getOptionValue(), true);
    }

    /**
     * Returns the live list, not a copy; PlanController and the list screen read and filter this
     * same instance.
     */
    public ArrayList<Form.Options> getOptions() {
        return optionList;
    }

    @Override
    public int getStep() {
        return formElement.getStep();
    }

    /**
     * Runs on the thread that posted the event. Unlike validate, it checks the displayed text,
     * which may include the formatted amount.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(final FormEvent event) {
        if (selectedOption == null && formElement != null && formElement.isRequired()) {
            inputLayout.setError(label + " " + Dictionary.translate(R.string.forms_is_required));
        } else {
            validating = true;
            FormValidator.validate("", dropdownView.getText().toString(), validators, this);
        }


    }

    @Override
    public void onDetach() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so selection runs after attach completes. restoreSelection runs second, so a
        // persisted value overrides the pre-selected or default one. Both run again on every
        // re-attach.
        this.post(new Runnable() {
            @Override
            public void run() {
                applyInitialSelection();
                restoreSelection();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared only when the controller belongs to this view, so detaching one PlanView does
        // not cut off a list opened by another.
        if (activeController != null && activeController.planView == this) {
            activeController = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        // Validates with validating set to false, and only when focus leaves a field that shows
        // text.
        if (!dropdownView.getText().toString().isEmpty() && !hasFocus) {
            validating = false;
            FormValidator.validate("", dropdownView.getText().toString(), validators, this);
        }
    }

    @Override
    public boolean onKey(final View view, final int i, final KeyEvent keyEvent) {
        // Returns false, so key events are never consumed here.
        return false;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // The new-task flag lets startActivity work even when getContext() is not an Activity.
        final Intent intent = new Intent(getContext(), PlansListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Replaced on every touch event (down, move and up), but the list opens only on finger
        // lift when a host exists and is not disabled.
        activeController = new PlanController(self);
        if (event.getAction() == MotionEvent.ACTION_UP && formHost != null && !formHost.isDisabled()) {
            if (dropdownView != null) {
                // Detached so further touches cannot open a second list; setListener or
                // setSelection reattaches it.
                dropdownView.setOnTouchListener(null);
            }
            final BaseTrackObject trackObject = new ClickTrackObject("Opened");
            trackObject.addSubCategory("select - " + label);
            Tracker.INSTANCE.track(trackObject);
            getContext().startActivity(intent);
        }
        // Always consumes the touch, so the dropdown gets no default touch handling.
        return true;
    }

    /**
     * Called through PlanController.clearListener when the list closes without a choice, so the
     * field responds to touches again.
     */
    public void setListener() {
        dropdownView.setOnTouchListener(this);
    }

    /**
     * selectedOption is set before the text changes so the text watcher applies the new option's
     * value. Focus is requested and a "Selected" event is tracked unless silent.
     */
    public void setSelection(final Form.Options option) {
        storeValue(option);
        dropdownView.setOnTouchListener(this);
        selectedOption = option;
        dropdownView.getText().clear();
        final String name = option.getLable();
        final String amount = option.getDisplayValue();

        // With an amount, the DropdownTextView.format result is drawn in textColor and the raw
        // amount is appended in primaryColor. Otherwise only the plain name is shown.
        if (showAmount && amount != null) {
            final String format = dropdownView.format(name, amount);
            final SpannableString spannablePlanName = new SpannableString(format);
            spannablePlanName.setSpan(new ForegroundColorSpan(textColor), 0, format.length(), 0);
            dropdownView.append(spannablePlanName);
            
            final SpannableString spannablePrice = new SpannableString(amount);
            spannablePrice.setSpan(new ForegroundColorSpan(primaryColor), 0, amount.length(), 0);
            dropdownView.append(spannablePrice);
        } else {
            dropdownView.append(name);
        }
        dropdownView.requestFocus();

        if (!silent) {
            final BaseTrackObject trackObject = new ClickTrackObject("Selected");
            trackObject.addSubCategory("select - " + label);
            trackObject.addLabel(selectedOption.getLable());
            Tracker.INSTANCE.track(trackObject);
        }
    }

    /**
     * Affects later setSelection calls and controllers created afterwards.
     */
    public void setShowAmount(boolean showAmount) {
        this.showAmount = showAmount;
    }

    /**
     * The only link the list screen has to a PlanView. Every call does nothing, or returns an
     * empty list, when it holds no view.
     */
    public static class PlanController {
        private final PlanView planView;
        private final boolean showAmount;

        public PlanController(PlanView planView) {
            this.planView = planView;
            // Copied once, so the list keeps the setting from the moment it was opened.
            showAmount = planView != null ? planView.showAmount : false;
        }

        public ArrayList<Form.Options> getOptions() {
            return planView != null ? planView.getOptions() : new ArrayList<Form.Options>();
        }

        public void clearListener() {
            if (planView != null) {
                planView.setListener();
            }
        }

        public void selectOption(final Form.Options option) {
            if (planView != null) {
                planView.setSelection(option);
            }
        }
    }

    /**
     * Full-screen list of the options of the PlanView held by activeController. It finishes at
     * once when no controller is set, and every exit restores the field's touch listener or
     * applies a choice.
     */
    public static class PlansListActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher {

        PlanAdapter adapter;

        TextView emptyView;

        EditText searchField;

        /**
         * Non-blank text shows the filtered options, and the empty-state view appears when none
         * match. Null or whitespace-only text restores the full list and hides the empty view.
         */
        void filterPlans(final String text) {
            if (text != null && !text.trim().isEmpty()) {
                final List<Form.Options> list = OptionFilter.INSTANCE.filter(activeController.getOptions(), text);
                adapter.updateItems(list);
                if (list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.updateItems(activeController.getOptions());
            }
        }

        /**
         * Only the close button acts, and only while a controller exists. It restores the field's
         * listener before finishing, and any exception is ignored.
         */
        final ViewClickCallback topBarCallback = new ViewClickCallback() {
            @Override
            public void onViewClicked(final View view) {
                try {
                    if (view != null && topBar != null && view.equals(topBar.getCloseButton())) {
                        if (activeController != null) {
                            activeController.clearListener();
                            PlansListActivity.this.finish();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        };

        @Override
        public void afterTextChanged(final Editable s) {
            final String query = s == null ? "" : s.toString();
            filterPlans(query);
        }

        @Override
        public String getScreenName() {
            return PlansListActivity.class.getSimpleName();
        }

        /**
         * Restores the field's listener and finishes directly instead of using the default back
         * handling.
         */
        @Override
        public void onBackPressed() {
            if (activeController != null) {
                activeController.clearListener();
            }
            finish();
        }

        @Override
        protected void onCreate(final Bundle bundle) {
            // Dagger injection runs before super.onCreate, as Android activity injection requires.
            AndroidInjection.inject(this);
            super.onCreate(bundle);
            // The light status-bar flag exists only from API 23 (M), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getWindow() != null) {
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.backgrounds));
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }

            setContentView(R.layout.form_plans_list);
            searchField = findViewById(R.id.search);
            emptyView = findViewById(R.id.no_data_available);
            searchField.setHint(Dictionary.translate(R.string.search));
            emptyView.setText(Dictionary.translate(R.string.no_data_available));
            topBar = new ToolbarController(findViewById(R.id.top_bar), "inverse", topBarCallback);
            topBar.getActionButton().setVisibility(View.GONE);

            if (activeController != null && activeController.planView != null) {
                topBar.getTitleView().setText(activeController.planView.label);
            }


            topBar.getTitleView().setTextColor(ContextCompat.getColor(this, android.R.color.black));
            topBar.getCloseButton().setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.icon_close,
                    android.R.color.black, true));

            if (activeController != null) {
                final ListView listView = findViewById(R.id.plan_list);
                // The adapter starts with the view's live option list; filtering later swaps in
                // other lists.
                adapter = new PlanAdapter(getBaseContext(), activeController.getOptions());
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
                searchField.addTextChangedListener(this);
            } else {
                this.finish();
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        protected ViewGroup getContentContainer() {
            return null;
        }

        /**
         * Position refers to the adapter's current, possibly filtered, items. The choice is
         * applied, and then for required fields or options with sub-elements a selection is
         * dispatched. It sends the option itself if its first sub-element has a template or it has
         * a service key. Otherwise it sends null when any option in the adapter's initial list had
         * one. The screen finishes in every case.
         */
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            final Adapter adapter = parent.getAdapter();
            final Form.Options option = (Form.Options) adapter.getItem(position);

            if (activeController != null) {
                activeController.selectOption(option);
                if (activeController.planView != null && activeController.planView.formElement != null) {
                    if (activeController.planView.formElement.isRequired() ||
                            (option != null && option.getFormElements() != null && !option.getFormElements().isEmpty())) {
                        if ((option.getFormElements() != null && !option.getFormElements().isEmpty()
                                && option.getFormElements().get(0).getTemplate() != null) ||
                            option.getServiceKey() != null) {
                            activeController.planView.notifySelected(option);
                        } else if (((PlanAdapter) adapter).hasTemplateOptions()) {
                            activeController.planView.notifySelected(null);
                        }
                    }
                }
            }
            finish();
        }

        @Override
        public String getScreenTitle() {
            return "Plan";
        }

        @Override
        public String getTrackingPath() {
            return "Plan/";
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        /**
         * Keeps its items in its own list and overrides getItem and getCount, so updateItems only
         * swaps that list and refreshes.
         */
        public static class PlanAdapter extends ArrayAdapter<Form.Options> {
            List<Form.Options> items;
            /**
             * Computed once in the constructor from the initial list; later filtering does not
             * change it.
             */
            boolean hasTemplate = false;

            public PlanAdapter(Context context, List<Form.Options> options) {
                super(context, 0);
                items = options;

                for (final Form.Options option : options) {
                    if (!hasTemplate) {
                        // Once one option qualifies, the test is skipped for the rest of the list.
                        hasTemplate = (option.getFormElements() != null && !option.getFormElements().isEmpty()
                                && option.getFormElements().get(0).getTemplate() != null) ||
                                option.getServiceKey() != null;
                    }
                }
            }

            @Override
            public Form.Options getItem(int position) {
                return items.get(position);
            }

            public boolean hasTemplateOptions() {
                return hasTemplate;
            }

            void updateItems(List<Form.Options> options) {
                this.items = options;
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return items != null ? items.size() : 0;
            }

            @Override
            public long getItemId(int i) {
                // The item id is just its position in the current list.
                return i;
            }

            /**
             * Recycles convertView and caches a PlanHolder in its tag, so the row's views are
             * looked up only once. A null option is left with its previous contents.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                final Form.Options option = getItem(position);
                final LayoutInflater inflater = LayoutInflater.from(getContext());

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.form_plan_detail, viewGroup, false);
                }

                PlanHolder holder = (PlanHolder) convertView.getTag();
                if (holder == null) {
                    holder = new PlanHolder(convertView);
                    convertView.setTag(holder);
                }
                convertView.setTag(holder);

                if (option != null) {
                    holder.bind(option);
                }

                return convertView;
            }

            private static class PlanHolder {
                private final TextView nameView;
                private final TextView amountView;
                private final TextView descriptionView;

                private PlanHolder(final View view) {
                    nameView = view.findViewById(R.id.form_plan_name);
                    amountView = view.findViewById(R.id.form_plan_amount);
                    descriptionView = view.findViewById(R.id.form_plan_description);
                }

                /**
                 * When the active controller hides amounts, both the amount and the description
                 * are hidden. Otherwise the amount shows only when non-empty, and the description
                 * always shows. With no controller, amounts are shown.
                 */
                public void bind(final Form.Options option) {
                    nameView.setText(option.getLable());

                    final String amount = option.getDisplayValue();
                    if (activeController != null && !activeController.showAmount) {
                        amountView.setVisibility(GONE);
                    } else if (amount != null && !amount.isEmpty()) {
                        amountView.setText(amount);
                        amountView.setVisibility(VISIBLE);
                    } else {
                        amountView.setVisibility(GONE);
                    }

                    if (activeController != null && !activeController.showAmount) {
                        descriptionView.setVisibility(GONE);
                    } else {
                        descriptionView.setText(option.getMessage());
                        descriptionView.setVisibility(VISIBLE);
                    }
                }
            }

        }
    }
}
