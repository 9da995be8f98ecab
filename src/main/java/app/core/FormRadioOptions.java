/*
 * Form field view that lays out a horizontal row of equal-width radio buttons, one per option of
 * the form data, with thin dividers between them. The constructor sizes the buttons from the
 * screen width before building them. It also remembers which button should start checked: a
 * pre-selected option, or one whose value matches the cached stored value. selectPreSelected()
 * later checks that button without tracking it. onCheckedChanged stores the chosen option through
 * updateValue and tracks choices made by the user. handleFormEvent reacts to a bus event by
 * tracking a validation and resetting the background when nothing was ever selected.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galtetia.one.android.R;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormRadioOptions extends FormRadioGroup implements CompoundButton.OnCheckedChangeListener {

    private int margin;
    private int fieldId;
    private String fieldName;
    private Object fieldValue;
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Set true by the first checked callback and never cleared; handleFormEvent reads it to decide
     * whether the field is still empty.
     */
    private boolean hasSelection = false;
    /**
     * Button that selectPreSelected will check; chosen while options are added, and the last
     * matching option wins.
     */
    private RadioButton selectedButton = null;
    /**
     * True only while selectPreSelected runs, so a programmatic check is not tracked as a user
     * choice.
     */
    private boolean suppressTracking = false;

    /**
     * Reads id, name and value from the inherited formData. It must measure before addOptions,
     * because addOptions reads buttonWidth and buttonHeight.
     */
    public FormRadioOptions(Context context, FormData fieldContent, FormHost formHost) {
        super(context, fieldContent, formHost);
        fieldId = formData.getId();
        fieldName = formData.getName();
        fieldValue = formData.getValue();
        margin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setOrientation(LinearLayout.HORIZONTAL);
        setBackground(getResources().getDrawable(R.drawable.shape_round_background));
        setClickable(true);
        setFocusable(true);

        int dividers = formData.getOptions().size();
        // Reserves two margins per option plus two for the outer edges; with 3 options and a 16px
        // margin this is 16 * (3*2+2) = 128px.
        int sumMargins = margin * (dividers * 2 + 2); //(it will make button edges not collide with borders)
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        measureButtons(metrics.widthPixels, sumMargins, formData.getOptions().size());

        addOptions(context, formData);
    }

    /**
     * Inflation constructor: adds no options and leaves the sizes at zero.
     */
    public FormRadioOptions(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        unregister();
        super.onDetachedFromWindow();
    }

    /**
     * The screen width is shared among the given options
     * (a third of the screen width for example), so all buttons get the same width.
     */
    private void measureButtons(int screenWidth, int sumMargins, int optionsSize) {
        int dividerMargin = (int) (1 * getResources().getDisplayMetrics().density);
        // Example: 1080px screen, 128px of margins, 3 options at density 3 give a 3px divider, so
        // the width is (1080-128)/3 - 3*(3-2) = 317 - 3 = 314px. The option list must be
        // non-empty, or the integer division by zero throws.
        buttonWidth = (screenWidth - sumMargins) / optionsSize - dividerMargin * (optionsSize - 2);
        buttonHeight = context.getResources().getDimensionPixelSize(R.dimen.form_radio_button);
    }

    private void addOptions(Context context, FormData fieldContent) {
        // Button ids run from 1 upward in option order, and the id also shows when the last option
        // is reached for the divider check.
        int id = 1;
        // One LayoutParams instance is shared by all buttons; each is buttonWidth plus the two
        // margins later used as padding, for example 314 + 2*16 = 346px wide.
        RadioGroup.LayoutParams params =
                new RadioGroup.LayoutParams(
                        buttonWidth + 2 * margin,
                        buttonHeight);

        params.gravity = Gravity.CENTER;

        for (FormContainer.Form.Options option : fieldContent.getOptions()) {
            RadioButton radioButton = new RadioButton(new ContextThemeWrapper(context, R.style.RadioButton), null, 0);
            radioButton.setId(id);

            radioButton.setTextColor(context.getResources().getColor(R.color.profile_text_edit_color));
            radioButton.setTypeface(FontResolver.getFont(context, R.font.roboto_regular), Typeface.NORMAL);
            radioButton.setText(option.getLable());
            radioButton.setTextSize(16);
            // The option is kept as the tag so onCheckedChanged can recover it.
            radioButton.setTag(option);
            radioButton.setMaxLines(1);
            radioButton.setOnCheckedChangeListener(this);
            radioButton.setEllipsize(TextUtils.TruncateAt.END);

            // The selector is drawn on the right as a compound drawable instead of the standard
            // radio circle; setCompoundDrawables needs explicit bounds, hence the square
            // setBounds.
            Drawable check = ViewUtils.getDrawable(R.drawable.selector_radio_button, false);
            int resizeDrawableBy = getResources().getDimensionPixelSize(R.dimen.form_radio_button_drawable_dimension);
            check.setBounds(0, 0, resizeDrawableBy, resizeDrawableBy);
            radioButton.setButtonDrawable(new StateListDrawable());
            radioButton.setButtonDrawable(null);
            radioButton.setCompoundDrawables(null, null, check, null);
            radioButton.setPaddingRelative(margin, 0, margin, 0);

            radioButton.setLayoutParams(params);
            radioButton.setBackground((RippleDrawable) getResources()
                    .getDrawable(R.drawable.ripple_background));
            addView(radioButton);
            //add a divider between the buttons
            if (id != fieldContent.getOptions().size()) {
                addView(createDivider(context));
            }

            // For one option a pre-selected flag wins over the cached value.
            if (option.isPreSelected()) {
                selectedButton = radioButton;  // we should select the pre-selected option
            }
            // if we have a cache value
            else if (formData.hasCachedValue() && Storage.Preferences.getValue(formData.getKey()).equals(option.getOptionValue())) {
                // select the cached value.
                selectedButton = radioButton;
            }

            id++;

        }
    }

    private View createDivider(Context context) {
        View divider = new View(context);
        int dividerThickness = (int) (1 * getResources().getDisplayMetrics().density);
        divider.setLayoutParams(new RadioGroup.LayoutParams(dividerThickness,
                RadioGroup.LayoutParams.MATCH_PARENT));
        divider.setBackgroundColor(context.getResources().getColor(R.color.radio_button_divider));
        return divider;
    }

    /**
     * Checks the pre-selected option without tracking the selection.
     */
    public void selectPreSelected() {
        // setChecked runs onCheckedChanged synchronously, so the flag is still true during that
        // call. If the button is already checked, no callback fires and nothing is stored or
        // tracked.
        suppressTracking = true;//we don't want to track this one!
        // if we have a pre-selected button
        if(selectedButton != null){
            // set as the pre selected
            selectedButton.setChecked(true); // this will call our onCheckedChanged() method
        }
        // re-enable tracking.
        suppressTracking = false;
    }

    /**
     * Runs on the posting thread. If no option was ever checked, it tracks a "Validated" action
     * with a no-selection label and sets the round background drawable again through
     * EventBusHelper.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 event) {
        // no selection has been made
        if (!hasSelection) {
            BaseTrackObject action = new ActionTrackObject("Validated");
            action.addSubCategory("radio - " + fieldName);
            action.addLabel("No contract type selected");
            Tracker.ServiceFormTracking.track(action);
            EventBusHelper.setBackground(this, ViewUtils.getDrawable(R.drawable.shape_round_background, false));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Unchecked events only clear the pre-selected flag, so only the newly checked button is handled.
        if (checked) {
            hasSelection = true;
            FormContainer.Form.Options option = (FormContainer.Form.Options) compoundButton.getTag();
            // Marks the chosen option pre-selected in the model; the unchecked branch below clears
            // the flag of any button that loses its check.
            option.setPreSelected(checked); //if the user selected a new option, change the pre-selected one.
            // Also runs during selectPreSelected, so a programmatic check still stores the value
            // even though it is not tracked.
            updateValue(option, "RADIO");

            //check if user selected an option and track it.
            if (!suppressTracking) {
                BaseTrackObject action = new ActionTrackObject("Option selected");
                action.addSubCategory("radio - " + fieldName);
                action.addLabel(option.getLable());
                Tracker.ServiceFormTracking.track(action);
            }
        } else {
            ((FormContainer.Form.Options) compoundButton.getTag()).setPreSelected(false);
        }
    }
}
