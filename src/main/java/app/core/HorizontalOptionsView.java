/*
 * Shows a form's options as a horizontal row of selectable items, each with a circular icon and a
 * title, inside a FormOptionsView. The inner adapter creates a holder per option and, on each
 * bind, asks the view to replay a click on the pre-selected option so it appears chosen. A user
 * click goes first to the adapter, which deselects the previously clicked holder, and the form is
 * then notified only if no selection was active. The view, adapter and holders share the
 * hasSelection flag, the selectedHolder reference and the inherited trackingDisabled flag. A form
 * event arriving while nothing is selected is tracked and the background is reapplied.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;

import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.RecyclerLinearManagerForm;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HorizontalOptionsView extends FormOptionsView {

    /**
     * Set by each accepted click and cleared by deselect; while it is set, further clicks do not
     * notify the form.
     */
    private boolean hasSelection;
    /**
     * Holder whose click performSelection replays; bind sets it for a pre-selected option and a
     * notifying click sets it to the clicked holder.
     */
    private OptionViewHolder selectedHolder = null;

    interface SelectionListener {
        void onSelected(OptionViewHolder optionViewHolder);
    }

    public HorizontalOptionsView(Context context, FormData formData, FormHost formHost) {
        super(context, formData, formHost);
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int dimensionPixelSize2 = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin_end);
        int dimensionPixelSize3 = context.getResources().getDimensionPixelSize(R.dimen.form_horizontal_container);
        // Width -1 is MATCH_PARENT; the height is fixed to the form container dimension.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dimensionPixelSize3);
        setPaddingRelative(0, dimensionPixelSize, dimensionPixelSize2, 0);
        setLayoutParams(layoutParams);
        setVisibility(View.VISIBLE);
        setHasFixedSize(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setBackground(getResources().getDrawable(R.drawable.shape_round_background));
        setClickable(true);
        setFocusable(true);
        setupRecycler(context, formData);
    }

    private void setupRecycler(Context context, FormData formData) {
        // Lets off-screen item views be cached rather than recycled for up to as many items as
        // there are options.
        setItemViewCacheSize(formData.getOptions().size());
        setLayoutManager(new RecyclerLinearManagerForm(context, LinearLayout.HORIZONTAL, false));
        setAdapter(new OptionsAdapter(formData.getOptions()));
        getAdapter().notifyDataSetChanged();
    }

    // Re-clicks the pre-selected option while the flag marks the click as programmatic.
    private void performSelection() {
        trackingDisabled = true;
        if (this.selectedHolder != null) {
            // The click is posted to the item view's queue, so it runs after the current bind has
            // finished. trackingDisabled is reset only after that click runs, or at once when no
            // holder is pre-selected.
            this.selectedHolder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // selectedHolder is read when the runnable runs, not when it is posted, so a
                    // holder assigned in between is the one clicked.
                    HorizontalOptionsView.this.selectedHolder.itemView.performClick();
                    trackingDisabled = false;
                }
            });
        } else {
            trackingDisabled = false;
        }
    }

    private void notifySelect(FormContainer.Form.Options options) {
        // The parent handler receives the option for templated adapters and null otherwise, along
        // with this view's type code and tracking prefix.
        super.handleOptionSelected(options, "H", "select horizontal - ");
    }

    /**
     * deselect only resets hasSelection and the selector background; the adapter's selected
     * reference, selectedHolder and the option's preSelected flag keep their values.
     */
    public void clearSelection() {
        trackingDisabled = false;
        if (this.selectedHolder != null) {
            this.selectedHolder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    HorizontalOptionsView.this.selectedHolder.deselect();
                    trackingDisabled = false;
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 formEvent2) {
        // Acts only when no option is selected: it records a "Validated" action labelled as having
        // no selection, then reapplies the rounded background through EventBusHelper.
        if (!this.hasSelection) {
            BaseTrackObject actionTrackObject = new ActionTrackObject("Validated");
            actionTrackObject.addSubCategory("select horizontal - " + HorizontalOptionsView.super.formType);
            actionTrackObject.addLabel("No operator selected");
            Tracker.track(actionTrackObject);
            EventBusHelper.apply(this, DrawableUtils.create(R.drawable.shape_round_background, false));
        }
    }

    /**
     * Serves as the selection listener for every holder and remembers the last clicked one, so a
     * click on another holder deselects it and clears its option's preSelected flag.
     */
    private class OptionsAdapter extends RecyclerView.Adapter<OptionViewHolder> implements SelectionListener {

        private OptionViewHolder selected;
        final List<FormContainer.Form.Options> options;
        /**
         * Every created holder is appended here and none is ever removed.
         */
        final ArrayList<OptionViewHolder> holders = new ArrayList<>();
        boolean templated = false;

        private OptionsAdapter(List<FormContainer.Form.Options> options) {
            this.options = options;
            // Example: for options [A with no form elements and no service key, B with a service
            // key], A leaves the flag false, B sets it true, and later options are not examined.
            for (FormContainer.Form.Options option : options) {
                // Stops checking once one option is templated: its first form element has a
                // template, or it has a service key. An empty form element list has no template.
                if (!templated) {
                    templated = (option.getFormElements() != null
                            && !option.getFormElements().isEmpty()
                            && ((FormContainer.Form) option.getFormElements().get(0)).getTemplate() != null)
                            || option.getServiceKey() != null;
                }
            }
        }

        public boolean isTemplated() {
            return this.templated;
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = View.inflate(parent.getContext(), R.layout.form_horizontal_option, null);
            OptionViewHolder optionViewHolder = new OptionViewHolder(inflate, this);
            this.holders.add(optionViewHolder);
            return optionViewHolder;
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            holder.bind(options.get(position));
            // performSelection runs on every bind, so the pre-selected option's click can be
            // replayed once per bound item.
            HorizontalOptionsView.this.performSelection();
        }

        @Override
        public int getItemCount() {
            return this.options.size();
        }

        @Override
        public void onSelected(OptionViewHolder optionViewHolder) {
            // A different holder is deselected, which clears hasSelection before the click handler
            // checks it. Re-clicking the same holder keeps hasSelection set, so the form is not
            // notified again. The tag cast relies on bind having stored the option.
            if (this.selected != null && !this.selected.equals(optionViewHolder)) {
                ((FormContainer.Form.Options) this.selected.itemView.getTag()).setPreSelected(false);
                this.selected.deselect();
            }
            this.selected = optionViewHolder;
        }
    }

    private class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View itemView;
        private final SelectionListener listener;
        private final View selectorView;
        private final ImageView imageView;
        private final TextView titleView;

        /**
         * The option is stored as the item's tag because onClick and the adapter read it back from
         * there. The icon is loaded circle-cropped at immediate priority, with a placeholder
         * drawable.
         */
        public void bind(FormContainer.Form.Options options) {
            this.itemView.setTag(options);
            String str =  options.getLable();
            // getLable must not return null here, or isEmpty throws NullPointerException.
            String lable = !str.isEmpty() && str.length() > 1 ? options.getLable() : str;
            this.titleView.setText(lable);
            ImageLoader.with(GaltetiaOneApp.getAppContext()).asDrawable().load(options.getIconUrl()).circleCrop().priority(Priority.IMMEDIATE).placeholder(R.drawable.round_background).into(this.imageView);
            // Only records this holder; the click that selects it comes later from
            // performSelection.
            if (options.isPreSelected()) {
                HorizontalOptionsView.this.selectedHolder = this;
            }
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored while the inherited clickAllowed flag is off or the form is
            // read-only; every accepted click ends with blockClicksBriefly.
            if (HorizontalOptionsView.super.clickAllowed && !HorizontalOptionsView.this.readOnly) {
                FormContainer.Form.Options options = (FormContainer.Form.Options) view.getTag();
                // Runs before the hasSelection check. Example: with A selected, a click on B makes
                // the adapter deselect A, which sets hasSelection false, so B goes on to notify
                // the form.
                this.listener.onSelected(this);
                this.selectorView.setBackground(HorizontalOptionsView.this.getResources().getDrawable(R.drawable.shape_selectableitem));
                if (!HorizontalOptionsView.this.hasSelection) {
                    HorizontalOptionsView.this.selectedHolder = this;
                    options.setPreSelected(true);
                    OptionsAdapter optionsAdapter = (OptionsAdapter) HorizontalOptionsView.this.getAdapter();
                    // With no adapter or a non-templated one, the form is notified with null
                    // instead of the option.
                    if (optionsAdapter == null || !optionsAdapter.isTemplated()) {
                        HorizontalOptionsView.this.notifySelect(null);
                    } else {
                        HorizontalOptionsView.this.notifySelect(options);
                    }
                }
                HorizontalOptionsView.this.hasSelection = true;
                HorizontalOptionsView.this.blockClicksBriefly();
            }
        }

        private void deselect() {
            // Leaves selectedHolder pointing at this holder, so a later performSelection can still
            // click it.
            HorizontalOptionsView.this.hasSelection = false;
            this.selectorView.setBackground(HorizontalOptionsView.this.getResources().getDrawable(R.drawable.shape_no_selection_item));
        }

        /**
         * Finds the selector, image and title views in the inflated layout and registers itself as
         * the click listener of the whole item.
         */
        private OptionViewHolder(View view, SelectionListener selectionListener) {
            super(view);
            this.itemView = view;
            this.selectorView = view.findViewById(R.id.form_options_selector);
            this.imageView = (ImageView) view.findViewById(R.id.form_options_image);
            this.titleView = (TextView) view.findViewById(R.id.form_option_title);
            view.setOnClickListener(this);
            this.listener = selectionListener;
        }
    }
}
