/*
 * Renders a form field as a vertical group of checkboxes, one per option, followed by a hidden
 * error line and a hidden error text. All of them sit inside one inner LinearLayout that is this
 * view's first child. Later calls find widgets by child position and tag rather than by stored
 * references, so getInputValues and setError depend on that child order. Validation runs when a
 * FormEvent2 reaches handleFormEvent, and onValidated shows or clears the error and forwards the
 * checked values. Checking a box clears the error, and each box's tint follows its checked state.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.FormTemplateView;
import com.galtetia.one.model.form.FormContainer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckboxGroupView extends FormTemplateView implements ActivityResultHandler {

    private final int errorColor;
    private final int grayColor;
    private final int primaryColor;
    private final FormData formData;

    public CheckboxGroupView(Context context, FormData data, FormHost host) {
        super(context, data, host);
        formData = data;

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and gravity 17 is Gravity.CENTER.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.gravity = 17;
        // 48 is Gravity.TOP and orientation 1 is vertical, so the inner layout stacks from the
        // top.
        setGravity(48);
        setOrientation(1);
        setLayoutParams(params);
        setVisibility(View.VISIBLE);
        // Adds 12dp of padding above and below, converted to pixels and rounded.
        setPadding(0, Math.round(ViewUtils.dpToPx(12.0f)), 0, Math.round(ViewUtils.dpToPx(12.0f)));
        setLayoutDirection(BaseActivity.Companion.isRtlLayout() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // The colors are resolved once here so that setError can retint a checkbox without needing
        // a context.
        errorColor = ColorUtils.getColor(context, R.color.red_error);
        grayColor = ColorUtils.getColor(context, R.color.gray_500);
        primaryColor = ColorUtils.getColor(context, R.color.primary_color);
        // Must stay after the assignment of formData, because building the layout reads its
        // options.
        buildLayout(context);
    }

    /**
     * Activity results, resets and permission results are accepted but have no effect on this
     * view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onValidated(String error, boolean valid) {
        // Sets the inherited flag that records that a validation result arrived.
        formEventReceived = true;
        // A null or empty error clears the error state, and any other text shows it.
        if (error == null || error.isEmpty()) {
            setError(null);
        } else {
            setError(error);
        }
        // The comma-joined checked values are passed as both value arguments, so for checked
        // options a and c each receives "a,c".
        applyValidationResult(null, error, valid, getInputValues(), getInputValues(), true);
    }

    @Override
    public int getStep() {
        return formModel.getStep();
    }

    /**
     * POSTING mode runs this on the thread that posts the event, so validation happens inside the
     * post call itself.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 formEvent) {
        // Validates the current comma-joined selection against this view's validators, with an
        // empty first argument and this view passed along.
        AnalyticsTracker3.validate("", getInputValues(), this.validators, this);
    }

    private View createCheckbox(Context context, FormContainer.Form.Options options) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // 80 is Gravity.BOTTOM, and each box gets a 4dp bottom margin.
        layoutParams.gravity = 80;
        layoutParams.setMargins(0, 0, 0, (int) ViewUtils.dpToPx(4.0f));
        AppCompatCheckBox checkBox =
                new AppCompatCheckBox(new ContextThemeWrapper(context, android.R.style.Widget_CompoundButton_CheckBox));
        checkBox.setText(options.getLable());
        // The tag carries the option value after the checkbox_ prefix, which getInputValues later
        // strips off, so option value 7 gives tag checkbox_7.
        checkBox.setTag("checkbox_" + options.getOptionValue());
        checkBox.setChecked(options.isPreSelected());
        checkBox.setCompoundDrawablesWithIntrinsicBounds(R.color.transparent, 0, 0, 0);
        checkBox.setCompoundDrawablePadding((int) ViewUtils.dpToPx(8.0f));
        // 119 is Gravity.FILL.
        checkBox.setGravity(119);
        checkBox.setTextColor(ColorUtils.getColor(context, R.color.text));
        checkBox.setTextSize(13.0f);
        // The initial tint matches the preselected state: primary when checked and gray otherwise.
        checkBox.setButtonTintList(
                ColorStateList.valueOf(ColorUtils.getColor(context, checkBox.isChecked() ? R.color.primary_color : R.color.gray_500)));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(checkBox, context, buttonView, isChecked));
        checkBox.setLayoutParams(layoutParams);
        return checkBox;
    }

    /**
     * Child order is fixed as all checkboxes, then the error line, then the error text, and
     * setError finds the last two by counting back from the end.
     */
    private void buildLayout(Context context) {
        ViewGroup linearLayout = createGroupLayout(context);
        // With no options, the group holds only the error line and the error text.
        int size = formData.getOptions().size();
        for (int i = 0; i < size; i++) {
            linearLayout.addView(
                    createCheckbox(context, (FormContainer.Form.Options) formData.getOptions().get(i)));
        }
        linearLayout.addView(createErrorLine(context));
        linearLayout.addView(createErrorText(context));
        addView(linearLayout);
    }

    private LinearLayout createGroupLayout(Context context) {
        LinearLayout linearLayout =
                new LinearLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        linearLayout.setOrientation(1);
        layoutParams.gravity = 48;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.setGravity(48);
        linearLayout.setLayoutDirection(BaseActivity.Companion.isRtlLayout() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        return linearLayout;
    }

    private View createErrorText(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        AppCompatTextView appCompatTextView =
                new AppCompatTextView(new ContextThemeWrapper(context, R.style.AppTheme));
        appCompatTextView.setTextColor(ColorUtils.getColor(context, R.color.red_error));
        // The tag suffix is the form id, and setError matches only the checkbox_error_ prefix.
        appCompatTextView.setTag("checkbox_error_" + formData.getId());
        appCompatTextView.setLayoutParams(layoutParams);
        appCompatTextView.setPadding((int) ViewUtils.dpToPx(40.0f), 0, 0, 0);
        appCompatTextView.setVisibility(View.GONE);
        return appCompatTextView;
    }

    /**
     * Builds a 1dp red bar indented 40dp, which stays hidden until setError shows it.
     */
    private View createErrorLine(Context context) {
        ViewGroup.MarginLayoutParams layoutParams =
                new LinearLayout.LayoutParams(-1, (int) ViewUtils.dpToPx(1.0f));
        View linearLayout =
                new LinearLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        layoutParams.setMargins((int) ViewUtils.dpToPx(40.0f), 0, 0, 0);
        linearLayout.setBackgroundColor(ColorUtils.getColor(context, R.color.red_error));
        linearLayout.setTag("checkbox_error_line_" + formData.getId());
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setVisibility(View.GONE);
        return linearLayout;
    }

    /**
     * Checking a box clears the error, but unchecking leaves any shown error in place; in both
     * cases the tint follows the new state.
     */
    private void onCheckedChanged(AppCompatCheckBox checkBox, Context context, CompoundButton compoundButton,
                                  boolean isChecked) {
        if (isChecked) {
            setError(null);
        }
        checkBox.setButtonTintList(
                ColorStateList.valueOf(ColorUtils.getColor(context, isChecked ? R.color.primary_color : R.color.gray_500)));
    }

    /**
     * Returns the checked option values in child order joined by commas, or an empty string when
     * nothing is checked or the layout differs. Any exception is swallowed, and the values
     * gathered up to that point are returned.
     */
    private String getInputValues() {
        StringBuilder sb = new StringBuilder("");
        try {
            if (getChildCount() > 0 && (getChildAt(0) instanceof LinearLayout)) {
                ViewGroup linearLayout = (LinearLayout) getChildAt(0);
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    // The error line and error text are not CheckBox instances, so only the option
                    // boxes pass this test.
                    if ((linearLayout.getChildAt(i) instanceof CheckBox)
                            && linearLayout.getChildAt(i).getTag().toString().contains("checkbox_")
                            && ((CheckBox) linearLayout.getChildAt(i)).isChecked()) {
                        // A comma goes only between values and never before the first one.
                        if (!sb.toString().isEmpty()) {
                            sb.append(",");
                        }
                        // Element 1 of the split is the text after the prefix, so tag checkbox_red
                        // yields red.
                        sb.append(linearLayout.getChildAt(i).getTag().toString().split("checkbox_")[1]);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return sb.toString();
    }

    /**
     * Works in two independent passes, each in its own try, so a failure while tinting still lets
     * the error line and text update.
     */
    private void setError(String error) {
        try {
            if (getChildCount() > 0 && (getChildAt(0) instanceof LinearLayout)) {
                ViewGroup linearLayout = (LinearLayout) getChildAt(0);
                // Retints only when the group has exactly three children, meaning a single option
                // plus the error line and text; with more options no box changes color here.
                if (linearLayout.getChildCount() == 3 && (linearLayout.getChildAt(0) instanceof CheckBox) && linearLayout.getChildAt(0).getTag().toString().contains("checkbox_")) {
                    if (error == null || error.isEmpty()) {
                        ((CheckBox) linearLayout.getChildAt(0)).setButtonTintList(ColorStateList.valueOf(
                                ((CheckBox) linearLayout.getChildAt(0)).isChecked() ? primaryColor : grayColor));
                    } else {
                        ((CheckBox) linearLayout.getChildAt(0)).setButtonTintList(ColorStateList.valueOf(errorColor));
                        // Moves focus to the erroneous checkbox.
                        linearLayout.getChildAt(0).requestFocus();
                    }
                }
            }
        } catch (Exception ignored) {
        }

        try {
            if (getChildCount() > 0 && (getChildAt(0) instanceof LinearLayout)) {
                ViewGroup linearLayout = (LinearLayout) getChildAt(0);
                // These are the indexes of the last and second-to-last children, which buildLayout
                // makes the error text and the error line; with one option they are 2 and 1.
                int size = linearLayout.getChildCount() - 1;
                int size1 = linearLayout.getChildCount() - 2;

                if ((linearLayout.getChildAt(size) instanceof AppCompatTextView)
                        && linearLayout.getChildAt(size).getTag().toString().contains("checkbox_error_")) {
                    if (error == null || error.isEmpty()) {
                        linearLayout.getChildAt(size).setVisibility(View.GONE);
                    } else {
                        linearLayout.getChildAt(size).setVisibility(View.VISIBLE);
                        ((AppCompatTextView) linearLayout.getChildAt(size)).setText(error);
                    }
                }
                // The checkbox_error_line_ tag tells the line apart from the error text, whose tag
                // lacks the line_ part.
                if ((linearLayout.getChildAt(size1) instanceof LinearLayout)
                        && linearLayout.getChildAt(size1).getTag().toString().contains("checkbox_error_line_")) {
                    if (error == null || error.isEmpty()) {
                        linearLayout.getChildAt(size1).setVisibility(View.GONE);
                    } else {
                        linearLayout.getChildAt(size1).setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
