/*
 * Shows a form field for choosing one offer from a form element's options, using a full-screen
 * searchable list and a detail screen for the final pick. A touch on the field points the static
 * bridge at the view and, on finger lift, starts OfferListActivity. That activity reads the title
 * and options through the bridge and filters them by the search text. Tapping a row opens
 * OfferActivity with the row's position; a returned position of 0 or more is mapped back through
 * the adapter and passed to setSelection, which fills the input and lets its text watcher report
 * the option's value. On attach the view applies the pre-selected option and then any saved value;
 * on detach it drops the bridge if the bridge still points at it.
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
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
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

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputLayout;
import com.galtetia.one.DrawableUtils;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.components.DropdownTextView;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.tracking.trackObjects.ClickTrackObject;
import com.galtetia.one.tracking.Tracker;
import com.galtetia.one.ui.GlideApp;
import com.galtetia.one.ui.forms.FormElement;
import com.galtetia.one.ui.forms.OfferActivity;
import com.galtetia.one.ui.i18n.Dictionary;
import com.galtetia.one.utility.HtmlTagHandler;
import com.galtetia.one.utility.OptionFilter;
import com.galtetia.one.utility.StringHelper;
import com.galtetia.one.utility.ViewClickCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dagger.android.AndroidInjection;

/**
 * Fields used here without a declaration, such as title, options, formElement, restoring,
 * submitted, validationRules and interactionLock, are inherited.
 */
@SuppressLint({"ViewConstructor"})
public class OffersDetailView extends BaseFormView implements FormComponent, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener {
    private TextView selectLabel;
    private DropdownTextView input;
    private TextInputLayout inputLayout;
    private FormContainer.Form.Options selectedOption;

    // The same reference as this; onTouch hands it to the bridge.
    private final OffersDetailView self = this;
    // Shared with OfferListActivity, which is started without a direct reference to this view.
    private static OffersDetailBridge bridge;

    // The row fills the parent's width at a fixed height taken from form_phone_country_container.
    // It is centred (gravity 17), horizontal (orientation 0) and padded at start, top and end
    // only. The weight sum of 2 is split as 1.9 for the input and 0.1 for the select label, and a
    // touch anywhere on the row goes to onTouch.
    public OffersDetailView(final Context context, final FormElement formElement, final FormHost host) {
        super(context, formElement, host);
        selectedOption = new FormContainer.Form.Options();
        final Resources resources = context.getResources();
        final int paddingLeft = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        final int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.form_phone_country_container);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dimensionPixelSize);
        layoutParams.gravity = 17;
        this.setOrientation(0);
        this.setLayoutParams(layoutParams);
        this.setVisibility(View.VISIBLE);
        this.setPaddingRelative(paddingLeft, paddingLeft, paddingLeft, 0);
        this.setBackground(this.getResources().getDrawable(R.drawable.shape_round_background));
        this.setWeightSum(2.0f);
        this.setOnTouchListener((OnTouchListener)this);
        this.initViews(context, formElement);
    }

    // The input is added before the label, so the label sits at the end of the row. The value -2
    // is wrap_content, and gravity 8388613 is Gravity.END.
    private void initViews(final Context context, final FormElement formElement) {
        this.addView(this.createInputLayout(context, formElement));
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.weight = 0.1f;
        (this.selectLabel = new TextView(context)).setText((CharSequence) Dictionary.translate(R.string.offer_details_select));
        this.selectLabel.setTextColor(this.getResources().getColor(R.color.primary_color));
        this.selectLabel.setTextSize(14.0f);
        this.selectLabel.setAllCaps(true);
        this.selectLabel.setGravity(8388613);
        this.selectLabel.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
        this.addView((View)this.selectLabel);
    }

    // The input is a DropdownTextView inside a TextInputLayout, both built with the AppTheme
    // wrapper, and the field title becomes the floating hint. The same touch listener goes on the
    // input, the layout and the row, so a tap on any of them opens the list.
    @SuppressLint({"ClickableViewAccessibility"})
    private View createInputLayout(final Context context, final FormElement formElement) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
        layoutParams.weight = 1.9f;
        final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        this.inputLayout = new TextInputLayout((Context)new ContextThemeWrapper(context, R.style.AppTheme));
        this.input = new DropdownTextView((Context)new ContextThemeWrapper(context, R.style.AppTheme));
        if (BaseActivity.isRtl()) {
            this.input.setGravity(8388613);
        }
        this.input.setOnTouchListener((OnTouchListener)this);
        this.input.setTextSize(16.0f);
        this.input.setLayoutParams((ViewGroup.LayoutParams)layoutParams2);
        // Any text change, including the one setSelection makes, clears the error and restores the
        // normal hint style. It then reports the selected option's value rather than the label
        // shown in the input.
        this.input.addTextChangedListener((TextWatcher)new TextWatcher() {
            public void afterTextChanged(final Editable editable) {
                OffersDetailView.this.inputLayout.setError((CharSequence)null);
                OffersDetailView.this.inputLayout.setHintTextAppearance(R.style.normal_appearance);
                OffersDetailView.this.updateValue(selectedOption.getOptionValue(), true);
            }

            public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }

            public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }
        });
        this.inputLayout.setErrorTextAppearance(R.style.error_appearance);
        this.inputLayout.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        this.inputLayout.setLayoutParams(layoutParams);
        this.inputLayout.setHint((CharSequence)title);
        this.inputLayout.setErrorEnabled(true);
        this.inputLayout.setOnTouchListener((OnTouchListener)this);
        this.inputLayout.addView((View)this.input);
        // With no options there is nothing to pick, so the input is disabled.
        if (formElement.getOptions().size() < 1) {
            this.input.setEnabled(false);
        }
        return (View)this.inputLayout;
    }

    // restoring is held true around setSelection so that the pre-selection is not tracked as a
    // user click. Only the first option marked as pre-selected is used; any later ones are
    // ignored.
    private void applyPreSelection() {
        this.restoring = true;
        final FormElement formElement = this.formElement;
        if (formElement != null) {
            final Iterator<FormContainer.Form.Options> iterator = formElement.getOptions().iterator();
            while (iterator.hasNext()) {
                final FormContainer.Form.Options options = iterator.next();
                if (options.isPreSelected()) {
                    this.setSelection(options);
                    break;
                }
            }
        }
        this.restoring = false;
    }

    // Returns the inherited list itself; the bridge hands it to OfferListActivity.
    private ArrayList<FormContainer.Form.Options> getOptions() {
        return this.options;
    }

    // Reattaches the input's touch listener that onTouch removes. It is reached through the bridge
    // when the list closes without a choice.
    private void setListener() {
        this.input.setOnTouchListener((OnTouchListener)this);
    }

    // selectedOption is assigned before the text is replaced, because setText fires the text
    // watcher, which reads selectedOption's value. The label then switches to the change text.
    // Unless restoring is set, the choice is tracked with the field title and the option label.
    private void setSelection(final FormContainer.Form.Options selectedOption) {
        this.input.setOnTouchListener((OnTouchListener)this);
        this.selectedOption = selectedOption;
        this.input.getText().clear();
        final String lable = selectedOption.getLable();
        this.input.setText((CharSequence)this.input.formatText(lable, ""));
        this.input.requestFocus();
        this.selectLabel.setText((CharSequence) Dictionary.translate(R.string.offer_details_change));
        if (!this.restoring) {
            final BaseTrackObject baseTrackObject = new ClickTrackObject("Selected");
            baseTrackObject.addSubCategory("select" + " - " + this.title);
            baseTrackObject.addLabel(this.selectedOption.getLable());
            Tracker.INSTANCE.track(baseTrackObject);
        }
    }

    // Runs only for restorable elements, looking up the value saved under the element key. The
    // option already shown is skipped, so only a different saved choice replaces it. A match
    // here is tracked, because restoring is not set.
    void restoreSelection() {
        if (this.formElement.isRestorable()) {
            final String savedValue = StringHelper.INSTANCE.getString(this.formElement.getKey());
            if (!savedValue.isEmpty()) {
                for (final FormContainer.Form.Options options : this.options) {
                    // This is an identity check, so an option object that matches in content but
                    // is a distinct object is still considered.
                    if (options == this.selectedOption) {
                        continue;
                    }
                    if (!savedValue.equals(options.getOptionValue())) {
                        continue;
                    }
                    this.setSelection(options);
                    break;
                }
            }
        }
    }

    // The validation display receives the selected option's value in both value slots, not the
    // label text shown in the input.
    @Override
    public void onFieldChanged(final String s, final boolean b) {
        this.showValidation(this.inputLayout, s, b, this.selectedOption.getOptionValue(), this.selectedOption.getOptionValue(), true);
    }

    @Override
    public int getStep() {
        return this.formElement.getStep();
    }

    @Override
    public void onFormResult(final int n, final int n2, final Intent intent) {
    }

    @Override
    public void onFormReset() {
    }

    @Override
    public boolean onKey(final View view, final int n, final KeyEvent keyEvent) {
        return false;
    }

    // Runs on the thread that posted the event. When selectedOption is null on a required element,
    // the layout shows the title followed by the translated "is required" text. Otherwise the
    // field is marked submitted and its shown text is validated, with this view passed as the
    // receiver.
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(final FormEvent formEvent) {
        if (this.selectedOption == null && this.formElement != null && this.formElement.isRequired()) {
            this.inputLayout.setError((CharSequence)(this.title + " " + Dictionary.translate(R.string.forms_is_required)));
        }
        else {
            this.submitted = true;
            FormValidator.validate("", this.input.getText().toString(), this.validationRules, this);
        }
    }

    // Posting defers the work until after attach. The pre-selection runs first so that a saved
    // value restored next can replace it.
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.post(new Runnable() {
            @Override
            public void run() {
                OffersDetailView.this.applyPreSelection();
                OffersDetailView.this.restoreSelection();
            }
        });
    }

    // The bridge is cleared only if it still points here, so a bridge set by another instance
    // survives this view's detach.
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bridge != null && bridge.offersDetailView == this) {
            bridge = null;
        }
    }

    // Validates only on focus loss and only when the input has text, with submitted reset to
    // false.
    public void onFocusChange(final View view, final boolean b) {
        if (!this.input.getText().toString().isEmpty() && !b) {
            this.submitted = false;
            FormValidator.validate("", this.input.getText().toString(), this.validationRules, this);
        }
    }

    // Every touch event, including down and move, rebuilds the intent and points the static bridge
    // at this view, but the list starts only on ACTION_UP while the interaction lock is free.
    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed because the activity is started
    // from the application context. The input's touch listener is removed so that further taps on
    // the input do nothing until setSelection or setListener puts it back. Returning true consumes
    // every event.
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        final Intent intent = new Intent(this.getContext(), (Class)OfferListActivity.class);
        intent.setFlags(268435456);
        bridge = new OffersDetailBridge(self);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && !this.interactionLock.isLocked()) {
            this.input.setOnTouchListener((OnTouchListener)null);
            final BaseTrackObject baseTrackObject = new ClickTrackObject("Opened");
            baseTrackObject.addSubCategory("select" + " - " + this.title);
            Tracker.INSTANCE.track(baseTrackObject);
            GaltetiaOneApp.getInstance().startActivity(intent);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
    }

    // Caches the row views of the offer_detail layout for one list item.
    private static class OptionViewHolder
    {
        private final View rootView;
        private final TextView amountView;
        private final TextView descriptionView;
        private final ImageView imageView;
        private final ConstraintLayout container;

        /**
         * The image view is hidden first, then shown in either branch. With a URL, the container
         * turns white and its tag becomes "image" or "no_image" once the load succeeds or fails.
         * Without a URL, the tag is "no_image" at once and the placeholder drawable is shown
         * directly.
         */
        private void bindImage(final String url, final FormContainer.Form.Options options) {
            this.imageView.setVisibility(View.GONE);
            if (url != null && !url.isEmpty()) {
                this.imageView.setVisibility(View.VISIBLE);
                this.container.setBackgroundColor(this.rootView.getContext().getResources().getColor(R.color.white));
                GlideApp.with(this.rootView).load(url).priority(Priority.IMMEDIATE).K0(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(final Drawable drawable, final Object o, final Target<Drawable> target, final DataSource dataSource, final boolean b) {
                        OptionViewHolder.this.container.setTag((Object)"image");
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(final GlideException ex, final Object o, final Target<Drawable> target, final boolean b) {
                        OptionViewHolder.this.container.setTag((Object)"no_image");
                        return false;
                    }
                }).e0(R.drawable.ic_placeholder).f1().into(this.imageView);
                return;
            }
            this.container.setTag((Object)"no_image");
            this.imageView.setImageDrawable(DrawableUtils.getDrawable(R.drawable.ic_placeholder, true));
            this.imageView.setVisibility(View.VISIBLE);
        }

        /**
         * A null label or display value leaves that view's current text in place. The display
         * value is rendered as HTML, in the same way as OfferActivity's value text.
         */
        void bind(final FormContainer.Form.Options options) {
            final String lable = options.getLable();
            final String iconUrl = options.getIconUrl();
            final String displayValue = options.getDisplayValue();
            if (lable != null) {
                this.descriptionView.setText((CharSequence)lable);
            }
            if (displayValue != null) {
                this.amountView.setText(Html.fromHtml(displayValue, (Html.ImageGetter)null, (Html.TagHandler)new HtmlTagHandler()));
            }
            this.bindImage(iconUrl, options);
        }

        /**
         * On API 21 and above the image is clipped to its outline, so it follows the shape of its
         * background.
         */
        private OptionViewHolder(final View rootView) {
            this.container = (ConstraintLayout)rootView.findViewById(R.id.spinner_container);
            this.amountView = (TextView)rootView.findViewById(R.id.amount);
            this.descriptionView = (TextView)rootView.findViewById(R.id.description);
            this.imageView = (ImageView)rootView.findViewById(R.id.image_offer);
            if (Build.VERSION.SDK_INT >= 21) {
                this.imageView.setClipToOutline(true);
            }
            this.rootView = rootView;
        }
    }

    // Built with resource 0 and no items passed to ArrayAdapter, so getItem and getCount are
    // overridden to read the options field instead of the superclass's own storage.
    static class OptionsAdapter extends ArrayAdapter<FormContainer.Form.Options>
    {
        boolean hasNestedForms;
        List<FormContainer.Form.Options> options;

        OptionsAdapter(final Context context, final List<FormContainer.Form.Options> options) {
            super(context, 0);
            this.hasNestedForms = false;
            this.options = options;
            for (final FormContainer.Form.Options options2 : options) {
                if (!this.hasNestedForms) {
                    // Turns true when an option has a service key or its first form element has a
                    // template. Once true, it stays true. A non-empty element list is read at index
                    // 0.
                    this.hasNestedForms = ((options2.getFormElements() != null && !options2.getFormElements().isEmpty() && options2.getFormElements().get(0).getTemplate() != null) || options2.getServiceKey() != null);
                }
            }
        }

        /**
         * Reads the current list, so after filtering a position refers to the filtered list.
         */
        public FormContainer.Form.Options getItem(final int n) {
            return this.options.get(n);
        }

        /**
         * Swaps the list reference and redraws; the previous list is left as it was.
         */
        void replaceOptions(final List<FormContainer.Form.Options> options) {
            this.options = options;
            this.notifyDataSetChanged();
        }

        /**
         * A null list counts as empty.
         */
        public int getCount() {
            return (this.options != null) ? this.options.size() : 0;
        }

        public long getItemId(final int n) {
            return n;
        }

        /**
         * A recycled row view is reused, but a fresh holder is created and stored as its tag on
         * every call.
         */
        public View getView(final int n, final View view, final ViewGroup viewGroup) {
            final FormContainer.Form.Options item = this.getItem(n);
            final LayoutInflater from = LayoutInflater.from(this.getContext());
            final View inflate = (view == null) ? from.inflate(R.layout.offer_detail, viewGroup, false) : view;
            final OptionViewHolder optionViewHolder = new OptionViewHolder(inflate);
            inflate.setTag((Object) optionViewHolder);
            inflate.setTag((Object) optionViewHolder);
            if (item != null) {
                optionViewHolder.bind(item);
            }
            return inflate;
        }
    }

    // Each call does nothing when no view is held; in that case getOptions returns a new empty
    // list.
    static class OffersDetailBridge
    {
        private final OffersDetailView offersDetailView;

        void applySelection(final FormContainer.Form.Options options) {
            if (this.offersDetailView != null) {
                this.offersDetailView.setSelection(options);
            }
        }

        void resetListener() {
            if (this.offersDetailView != null) {
                this.offersDetailView.setListener();
            }
        }

        ArrayList<FormContainer.Form.Options> getOptions() {
            return (this.offersDetailView != null) ? this.offersDetailView.getOptions() : new ArrayList<FormContainer.Form.Options>();
        }

        OffersDetailBridge(final OffersDetailView offersDetailView) {
            this.offersDetailView = offersDetailView;
        }
    }

    // Depends on the static bridge for its title, its options and for returning the choice.
    // Without a bridge that holds a view, onCreate finishes at once.
    public static class OfferListActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher
    {
        ListView listView;
        EditText searchView;
        TextView emptyView;
        OptionsAdapter adapter;
        final ViewClickCallback clickCallback;

        public OfferListActivity() {
            // The toolbar's back button restores the form field's touch listener before closing,
            // so the field can be tapped again.
            this.clickCallback = new ViewClickCallback() {
                @Override
                public void onViewClicked(final View view) {
                    try {
                        if (view != null) {
                            if (OfferListActivity.this.toolbarController != null && view.equals(OfferListActivity.this.toolbarController.getBackButton()) && bridge != null) {
                                bridge.resetListener();
                                OfferListActivity.this.finish();
                            }
                        }
                    } catch (Exception ex){

                    }
                }
            };
        }

        /**
         * A blank query, such as "  " after trimming, restores the full list from the bridge and
         * hides the empty message. Any other query shows the filtered result, and the empty
         * message appears only when nothing matches.
         */
        void filterOptions(final String s) {
            if (s != null && !s.trim().isEmpty()) {
                final List<FormContainer.Form.Options> filtered = OptionFilter.INSTANCE.filter(bridge.getOptions(), s);
                this.adapter.replaceOptions(filtered);
                if (filtered.size() == 0) {
                    this.emptyView.setVisibility(View.VISIBLE);
                }
                else {
                    this.emptyView.setVisibility(View.GONE);
                }
            }
            else {
                this.emptyView.setVisibility(View.GONE);
                this.adapter.replaceOptions(bridge.getOptions());
            }
        }

        /**
         * A null editable is treated as an empty query, which shows every option.
         */
        public void afterTextChanged(final Editable editable) {
            String string = "";
            if (editable != null) {
                string = editable.toString();
            }
            this.filterOptions(string);
        }

        public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        }

        @Override
        public String getTrackingName() {
            return OfferListActivity.class.getSimpleName();
        }

        @Override
        protected void onActivityResult(final int requestCode, final int n, final Intent intent) {
            super.onActivityResult(requestCode, n, intent);
            // OfferActivity returns the tapped position when its action button is pressed and -1
            // otherwise, so only codes of 0 or more select an option. For example, picking the
            // third row of a filtered list returns 2, and getItem(2) then reads from that filtered
            // list.
            if (n > -1 && bridge != null) {
                // The code is used as an index into the adapter's current, possibly filtered, list.
                final FormContainer.Form.Options options = this.adapter.getItem(n);
                bridge.applySelection(options);
                this.finish();
            }
        }

        /**
         * Restores the field's touch listener before closing so the field can open the list again.
         */
        public void onBackPressed() {
            if (bridge != null) {
                bridge.resetListener();
            }
            this.finish();
        }

        /**
         * The options, title and listeners are wired only when the bridge holds a view.
         */
        protected void onCreate(final Bundle bundle) {
            AndroidInjection.inject(this);
            super.onCreate(bundle);
            this.setContentView(R.layout.form_offer_list);
            this.searchView = (EditText)this.findViewById(R.id.search);
            this.emptyView = (TextView)this.findViewById(R.id.no_data_available);
            this.searchView.setHint((CharSequence)Dictionary.translate(R.string.search));
            this.emptyView.setText((CharSequence)Dictionary.translate(R.string.no_data_available));
            (this.toolbarController = new ToolbarController(this.findViewById(R.id.top_bar), "normal", this.clickCallback)).getActionView().setVisibility(8);
            this.listView = (ListView)this.findViewById(R.id.plan_list);
            if (bridge != null && bridge.offersDetailView != null) {
                this.toolbarController.getTitleView().setText((CharSequence)bridge.offersDetailView.title);
                this.adapter = new OptionsAdapter(this.getBaseContext(), bridge.getOptions());
                this.listView.setAdapter(this.adapter);
                this.listView.setOnItemClickListener((AdapterView.OnItemClickListener)this);
                this.searchView.addTextChangedListener((TextWatcher)this);
            }
            else {
                this.finish();
            }
        }

        /**
         * The tapped position travels as offer_value and comes back as the result code. Item
         * clicks are switched off after launch so that a second tap cannot open another detail
         * screen; onResume switches them back on.
         */
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int offerValue, final long n) {
            final FormContainer.Form.Options item = (FormContainer.Form.Options)adapterView.getAdapter().getItem(offerValue);
            // The extras carry the option's icon URL, message, label and HTML display value, plus
            // the field title for the toolbar. OfferActivity falls back to empty strings for any
            // of these that are null.
            final Intent intent = new Intent(this.getBaseContext(), (Class)OfferActivity.class);
            intent.putExtra("offer_value", offerValue);
            intent.putExtra("ioffer_image", item.getIconUrl());
            intent.putExtra("ioffer_message", item.getMessage());
            intent.putExtra("ioffer_top_title", bridge.offersDetailView.title);
            intent.putExtra("ioffer_title", item.getLable());
            intent.putExtra("ioffer_value", item.getDisplayValue());
            intent.putExtra("ioffer_value", item.getDisplayValue());
            view.findViewById(R.id.spinner_container);
            this.startActivityForResult(intent, 0);
            this.listView.setOnItemClickListener((AdapterView.OnItemClickListener)null);
        }

        @Override
        public String getPageName() {
            return "Plan/";
        }

        @Override
        protected ViewGroup getContentContainer() {
            return null;
        }

        public String getScreenName() {
            return "Plan";
        }

        /**
         * Re-enables the item clicks that onItemClick turned off.
         */
        protected void onResume() {
            super.onResume();
            this.listView.setOnItemClickListener((AdapterView.OnItemClickListener)this);
        }

        public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        }
    }
}
