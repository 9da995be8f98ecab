/*
 * A dropdown-style form field for choosing one offer from the form model's options, with a
 * full-screen searchable picker. Touching the field stores a static OptionsBridge pointing at this
 * view and starts OfferListActivity, which reads the options through that bridge and filters them
 * by the search text. A tapped row opens OfferActivity for a result, and the result code is then
 * used as a position in the full option list. The chosen option flows back through the bridge into
 * setSelection, which fills the text, tracks the choice and triggers handleNext through the text
 * watcher. The bridge must be set before the picker starts, and it is cleared when its owning view
 * detaches.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import app.core.ActivityInjector;
import app.core.ActivityResultHandler;
import app.core.ClickAction;
import com.bumptech.glide.load.DataSource;
import app.core.DropDownEditText;
import app.core.FormData;
import app.core.FormEvent2;
import app.core.FormHost;
import app.core.FormValidator;
import app.core.HtmlTagHandler;
import app.core.ImageLoader;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Priority;
import app.core.OptionFilter;
import com.bumptech.glide.request.RequestListener;
import app.core.Storage;
import app.core.TopBarView;
import app.core.Tracker;
import app.core.ViewUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.google.android.material.textfield.TextInputLayout;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.OfferActivity;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.ui.i18n.Dictionary;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ViewConstructor")
public class OffersDetailView extends FormTemplateView implements ActivityResultHandler,
        View.OnFocusChangeListener,
        View.OnKeyListener, View.OnTouchListener {
    /**
     * Kept so the anonymous touch handling can hand this view to a new OptionsBridge.
     */
    private final OffersDetailView self = this;
    private DropDownEditText editText;
    private TextInputLayout inputLayout;
    private TextView selectLabel;
    /**
     * Starts as an empty Options rather than null, so getOptionValue can be read in the text
     * watcher and onSubmit before anything is chosen.
     */
    private FormContainer.Form.Options selectedOption = new FormContainer.Form.Options();
    // Links the option list screen to the view that opened it
    private static OptionsBridge bridge = null;

    /**
     * Every method checks owner for null, so calls made through a bridge without an owner do
     * nothing, and getCurrentOptions returns an empty list.
     */
    static class OptionsBridge {
        private final OffersDetailView owner;

        OptionsBridge(OffersDetailView owner) {
            this.owner = owner;
        }

        void select(FormContainer.Form.Options option) {
            if (owner != null) {
                owner.setSelection(option);
            }
        }

        ArrayList<FormContainer.Form.Options> getCurrentOptions() {
            return owner != null ? owner.getOptions() : new ArrayList<FormContainer.Form.Options>();
        }

        /**
         * Used when the picker closes without a choice, to re-enable the touch listener that
         * onTouch removed from the text field.
         */
        void restoreListener() {
            if (owner != null) {
                owner.setListener();
            }
        }
    }

    public OffersDetailView(Context context, FormData model, FormHost controller) {
        super(context, model, controller);

        // The padding is applied on start, top and end but not on the bottom, and the height is
        // fixed from a dimension resource.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int containerHeight =
                context.getResources().getDimensionPixelSize(R.dimen.form_phone_country_container);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);

        params.gravity = Gravity.CENTER;

        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(params);
        setVisibility(VISIBLE);
        setPaddingRelative(padding, padding, padding, 0);
        setBackground(getResources().getDrawable(R.drawable.shape_round_background));
        // The input takes 1.9 and the label 0.1 of this sum of 2, so the input fills most of the
        // row.
        setWeightSum(2);
        // Touching anywhere in the row, not only the text field, opens the picker.
        setOnTouchListener(this);

        initViews(context, model);
    }

    private void initViews(Context context, FormData model) {

        View layout0 = buildInputLayout(context, model);

        addView(layout0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 0.1f;
        // This label reads "Select" until setSelection changes it to the translated "change" text.
        selectLabel = new TextView(context);                // "Select" Label
        selectLabel.setText(Dictionary.translate(R.string.offer_details_select));
        selectLabel.setTextColor(getResources().getColor(R.color.primary_color));
        selectLabel.setTextSize(14f);
        selectLabel.setAllCaps(true);
        selectLabel.setGravity(Gravity.END);
        selectLabel.setLayoutParams(params);

        addView(selectLabel);
    }

    @SuppressLint("ClickableViewAccessibility")
    private View buildInputLayout(Context context, FormData model) {
        LinearLayout.LayoutParams paramsForInput = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsForInput.weight = 1.9f;

        LinearLayout.LayoutParams paramsForEditText = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Both widgets are built with the app theme wrapped around the given context, so they take
        // the app's text-input styling.
        inputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        editText = new DropDownEditText(new ContextThemeWrapper(context, R.style.AppTheme));

        if (BaseActivity.Companion.isRtlLayout()) {
            editText.setGravity(Gravity.END);
        }
        editText.setOnTouchListener(this);
        editText.setTextSize(16);
        editText.setLayoutParams(paramsForEditText);
        // Any text change clears the error and forwards the current selectedOption value to
        // handleNext. setSelection assigns selectedOption before it clears and sets the text, so
        // these callbacks already see the new option.
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                inputLayout.setError(null);
                inputLayout.setHintTextAppearance(R.style.normal_appearance);
                handleNext(selectedOption.getOptionValue(), true);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        inputLayout.setErrorTextAppearance(R.style.error_appearance);
        inputLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        inputLayout.setLayoutParams(paramsForInput);
        // category comes from the superclass and is also used in the error text and tracking
        // labels.
        inputLayout.setHint(category);
        inputLayout.setErrorEnabled(true);
        inputLayout.setOnTouchListener(this);
        inputLayout.addView(editText);
        // With no options there is nothing to pick, so the field is disabled.
        if (model.getOptions().size() < 1) {
            editText.setEnabled(false);
        }
        return inputLayout;
    }

    /**
     * optionTracked is raised for the loop so that setSelection skips the "Selected" tracking
     * event for automatic preselection. It is lowered afterwards so that later user choices are
     * tracked. Only the first preselected option is applied.
     */
    private void preselectOption() {
        optionTracked = true;
        if (formModel != null) {
            for (FormContainer.Form.Options option : formModel.getOptions()) {
                if (option.isPreSelected()) {
                    setSelection(option);
                    break;
                }
            }
        }
        optionTracked = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing
    }

    private ArrayList<FormContainer.Form.Options> getOptions() {
        return options;
    }

    /**
     * The bridge calls this to put back the touch listener that onTouch set to null before opening
     * the picker.
     */
    private void setListener() {
        editText.setOnTouchListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // nothing
    }

    /**
     * Validation runs only when focus leaves a non-empty field. formEventReceived is set to false
     * here and to true in handleFormEvent, which tells a focus-driven validation apart from a
     * form-submit one.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (!editText.getText().toString().isEmpty() && !hasFocus) {
            formEventReceived = false;
            FormValidator.validate("", editText.getText().toString(), validators, this);
        }
    }

    /**
     * The touch listener is re-attached first, so that the field can open the picker again after a
     * choice. fitText shortens the label to fit the field before it is shown.
     */
    private void setSelection(FormContainer.Form.Options selection) {
        editText.setOnTouchListener(this);
        selectedOption = selection;
        editText.getText().clear();
        final String lable = selection.getLable();
        editText.setText(editText.fitText(lable, ""));
        editText.requestFocus();
        selectLabel.setText(Dictionary.translate(R.string.offer_details_change));
        if (!optionTracked) {
            BaseTrackObject selectedTrackObject = new ActionTrackObject("Selected");
            selectedTrackObject.addSubCategory("select" + " - " + category);
            selectedTrackObject.addLabel(selectedOption.getLable());
            Tracker.ServiceFormTracking.track(selectedTrackObject);
        }
    }

    /**
     * Applies a stored value over any preselection. Preselected options are passed over, since
     * preselection has already applied them; any other option can match.
     */
    void restoreSelection() {
        if (formModel.hasStoredValue()) {
            String selectedOptionValue = Storage.Preferences.getValue(formModel.getKey());
            if (!selectedOptionValue.isEmpty()) {
                for (FormContainer.Form.Options option : options) {
                    if (option.isPreSelected()) {
                        continue;
                    }
                    if (selectedOptionValue.equals(option.getOptionValue())) {
                        setSelection(option);
                        break;
                    }
                }
            }
        }
    }

    /**
     * POSTING mode runs this on the thread that posted the event. When the selection is null and
     * the field is required, the error is shown and validation is skipped.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 event) {
        if (selectedOption == null && formModel != null && formModel.isRequired()) {
            inputLayout.setError(category + " " + Dictionary.translate
                    (R.string.forms_is_required));
            return;
        }
        formEventReceived = true;
        FormValidator.validate("", editText.getText().toString(), validators, this);
    }

    /**
     * applyValidationResult receives the selected option's value twice, in both of its value
     * arguments.
     */
    @Override
    public void onSubmit(String key, boolean isValid) {
        applyValidationResult(inputLayout, key, isValid, selectedOption.getOptionValue(), selectedOption.getOptionValue(), true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting defers preselection and restore until after attachment, on the view's message
        // queue. Keeping the two in the same runnable fixes their order.
        post(new Runnable() {
            public void run() {
                preselectOption();
                restoreSelection();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The static bridge is cleared only if this view owns it, so a different field that opened
        // the picker keeps its bridge.
        if (bridge != null && bridge.owner == this) {
            bridge = null;
        }
    }

    @Override
    public void hide() {
        // nothing
    }

    @Override
    public int getStep() {
        return formModel.getStep();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }


    /**
     * A new bridge to this view is created on every touch event, but the picker opens only on
     * ACTION_UP while the step controller is not busy. Removing the text field's listener stops
     * repeat launches until setSelection or restoreListener puts it back. Returning true consumes
     * every touch. The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Intent myIntent = new Intent(getContext(), OfferListActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bridge = new OptionsBridge(self);
        if (event.getAction() == MotionEvent.ACTION_UP && !stepController.isBusy()) {
            editText.setOnTouchListener(null);
            BaseTrackObject openedTrackObject = new ActionTrackObject("Opened");
            openedTrackObject.addSubCategory("select" + " - " + category);
            Tracker.ServiceFormTracking.track(openedTrackObject);
            GaltetiaOneApp.getAppContext().startActivity(myIntent);
        }
        return true;
    }

    /**
     * The picker screen. It has no state of its own about the options and reads them through the
     * static bridge each time.
     */
    public static class OfferListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
            TextWatcher {
        ListView planList;
        EditText searchField;
        TextView noDataView;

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
            String trackingLabel = "Plan/";
            return trackingLabel;
        }

        @Override
        public String getActivityName() {
            return OfferListActivity.class.getSimpleName();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            filterOptions(s == null ? "" : s.toString());
        }

        OptionAdapter adapter;

        /**
         * A blank or whitespace-only query shows the owner's full list again and hides the no-data
         * message. Any other query shows the OptionFilter result, and the no-data message appears
         * only when that result is empty.
         */
        void filterOptions(String s) {

            if (s == null || s.trim().isEmpty()) {
                noDataView.setVisibility(View.GONE);
                adapter.setItems(bridge.getCurrentOptions());
                return;
            } else {
                List<FormContainer.Form.Options> filtered =
                        OptionFilter.Companion.filter(bridge.getCurrentOptions(), s);
                adapter.setItems(filtered);

                if(filtered.size()==0){
                    noDataView.setVisibility(View.VISIBLE);
                }
                else{
                    noDataView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A result code above -1 is used as a position in the owner's full, unfiltered list, which
         * is the same position onItemClick sent as "offer_value". The choice is passed back
         * through the bridge and the picker closes. For -1 the picker stays open.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode > -1) {
                FormContainer.Form.Options selectedOption = bridge.getCurrentOptions().get(resultCode);
                bridge.select(selectedOption);
                finish();
            }
        }

        /**
         * The top-bar back button does the same as system back: it restores the field's listener
         * and then closes. Any exception thrown in this handler is swallowed.
         */
        final ClickAction clickAction = new ClickAction() {
            @Override
            public void onClick(View v) {
                try {
                    if (v != null && dataHelper != null) {
                        if (v.equals(dataHelper.getBackButton()) && bridge != null) {
                            bridge.restoreListener();
                            finish();
                        }
                    }
                } catch (Exception e) {
                    // noop
                }
            }
        };

        @Override
        public void onBackPressed() {
            if (bridge != null) {
                bridge.restoreListener();
            }
            finish();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Injection runs before super.onCreate, so that injected members exist during the base
            // activity's setup.
            ActivityInjector.inject(this);
            super.onCreate(savedInstanceState);

            setContentView(R.layout.form_offer_list);
            searchField = findViewById(R.id.search);
            noDataView = findViewById(R.id.no_data_available);
            searchField.setHint(Dictionary.translate(R.string.search));
            noDataView.setText(Dictionary.translate(R.string.no_data_available));
            dataHelper = new TopBarView(findViewById(R.id.top_bar), "normal", clickAction);
            // The top bar is hidden, although its title is still set below.
            dataHelper.getRootView().setVisibility(View.GONE);
            planList = findViewById(R.id.plan_list);

            // With no bridge or no owner, the picker closes at once, because it has no options to
            // show.
            if (bridge == null || bridge.owner == null) {
                finish();
            } else {
                dataHelper.getTitleView().setText(bridge.owner.category);
                adapter = new OptionAdapter(getBaseContext(), bridge.getCurrentOptions());
                planList.setAdapter(adapter);
                planList.setOnItemClickListener(this);
                searchField.addTextChangedListener(this);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter, which may hold a filtered list, so the extra uses
            // its position in the full list. For example, if filtering the full list [A, B, C]
            // leaves only [C], a tap at position 0 sends 2. indexOf returns the first equal
            // option.
            FormContainer.Form.Options option = (FormContainer.Form.Options) parent.getAdapter().getItem(position);
            Intent myIntent = new Intent(getBaseContext(), OfferActivity.class);
            myIntent.putExtra("offer_value", bridge.getCurrentOptions().indexOf(option));
            myIntent.putExtra("ioffer_image", option.getIconUrl());
            myIntent.putExtra("ioffer_message", option.getMessage());
            myIntent.putExtra("ioffer_top_title", bridge.owner.category);
            myIntent.putExtra("ioffer_title", option.getLable());
            myIntent.putExtra("ioffer_value", option.getDisplayValue());
            myIntent.putExtra("ioffer_value", option.getDisplayValue());
            startActivityForResult(myIntent, 0);
            // Item clicks stay off until onResume, which prevents a second OfferActivity from
            // opening on a double tap.
            planList.setOnItemClickListener(null);
        }

        @Override
        protected void onResume() {
            super.onResume();
            planList.setOnItemClickListener(this);
        }
    }

    /**
     * The adapter is built with no backing list of its own; getItem and getCount are overridden to
     * use the items field, so setItems can swap in filtered lists.
     */
    static class OptionAdapter extends ArrayAdapter<FormContainer.Form.Options> {
        List<FormContainer.Form.Options> items;
        boolean hasFormElements = false;

        OptionAdapter(Context context, final List<FormContainer.Form.Options> items) {
            super(context, 0);
            this.items = items;

            // hasFormElements becomes true if any option either has form elements whose first
            // element has a template, or has a service key. Once true, later options are not
            // checked. It is computed only from the constructor's list, not in setItems.
            for (FormContainer.Form.Options option : items) {
                if (!hasFormElements) {
                    hasFormElements = (option.getFormElements() != null &&
                            !option.getFormElements().isEmpty() &&
                            option.getFormElements().get(0).getTemplate() != null) ||
                            option.getServiceKey() != null;
                }
            }
        }

        @Override
        public FormContainer.Form.Options getItem(int position) {
            return this.items.get(position);
        }

        void setItems(List<FormContainer.Form.Options> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FormContainer.Form.Options option = getItem(position);
            OptionViewHolder viewHolder; // view lookup cache stored in tag

            LayoutInflater inflater = LayoutInflater.from(getContext());

            // Recycled rows are reused, but a new holder is still created and stored in the tag on
            // every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.offer_detail, parent, false);
            }

            viewHolder = new OptionViewHolder(convertView);
            convertView.setTag(viewHolder);
            convertView.setTag(viewHolder);
            if (option != null) {
                viewHolder.bind(option);
            }
            return convertView;
        }
    }

    /**
     * Holds the views of one offer row. bind fills the label, amount and icon from an option.
     */
    private static class OptionViewHolder {
        private final ConstraintLayout container;
        private final TextView amountView;
        private final TextView descriptionView;
        private final ImageView imageView;
        private final View itemView;

        void bind(FormContainer.Form.Options option) {
            String description = option.getLable();
            String url = option.getIconUrl();
            String amount = option.getDisplayValue();

            // A null label or amount leaves that view's current text unchanged.
            if (description != null) {
                descriptionView.setText(description);
            }
            if (amount != null) {
                // The amount is rendered as HTML, with HtmlTagHandler handling the tags that Html
                // does not support.
                amountView.setText(Html.fromHtml(amount, null, new HtmlTagHandler()));
            }
            loadIcon(url, option);
        }

        private OptionViewHolder(View itemView) {
            container = itemView.findViewById(R.id.spinner_container);
            amountView = itemView.findViewById(R.id.amount);
            descriptionView = itemView.findViewById(R.id.description);
            imageView = itemView.findViewById(R.id.image_offer);
            // Clipping to the outline makes the image follow the shape of its background.
            imageView.setClipToOutline(true);
            this.itemView = itemView;
        }

        /**
         * The container's tag records the icon state: "no_image" for an empty URL or a failed
         * load, and "image" once a drawable is ready. With a URL, the container turns white while
         * the image loads.
         */
        private void loadIcon(final String url, FormContainer.Form.Options option) {
            imageView.setVisibility(View.GONE);
            if (url == null || url.isEmpty()) {
                container.setTag("no_image");
                imageView.setImageDrawable(ViewUtils.getDrawable(R.drawable.ic_placeholder, true));
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                container.setBackgroundColor(itemView.getContext().getResources().getColor(R.color
                        .white));
                // Both listener methods return false, so Glide still places the failed-load or
                // loaded drawable into the view itself.
                ImageLoader.with(itemView).load(url).priority(Priority.IMMEDIATE).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        container.setTag("no_image");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        container.setTag("image");
                        return false;
                    }

                }).placeholder(R.drawable.ic_placeholder).fitCenter().into(imageView);
            }
        }
    }
}
