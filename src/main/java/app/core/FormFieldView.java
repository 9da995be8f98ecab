/*
 * Builds one step container of a dynamic form as a LinearLayout and relays most FormHost calls
 * from its fields to a FormListener, answering false, null, "", 0 or -1 when no listener is set.
 * The Builder feeds the private constructor, which sets up an animated LayoutTransition and, for
 * containers, a tagged title or top padding. Sub-form loading is gated by DynamicFormManager's
 * ready flag: requestSubForm clears it, and the second runnable posted by addSubForm sets it back.
 * hideStepsAfter stores the group it hides in hiddenView for showHiddenStep, and addSubForm
 * records removeIndex for its own first posted runnable.
 */
package app.core;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.model.form.FormContainer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The ViewConstructor lint is suppressed because neither constructor takes the Context and
 * AttributeSet pair that layout inflation uses; instances are built in code.
 */
@SuppressLint("ViewConstructor")
public class FormFieldView extends LinearLayout implements FormHost {

    public boolean validated;

    /**
     * Holds only the group most recently hidden by hideStepsAfter; showHiddenStep makes it visible
     * again and returns null while it is null.
     */
    private View hiddenView;
    private boolean compact;
    private boolean userActionable;
    private boolean isContainer;
    private FormListener listener;
    /**
     * Index of the last child at the time addSubForm was called; that call's first posted runnable
     * reads it later.
     */
    private int removeIndex;
    /**
     * Kept so addSubForm can turn animation back on after detaching it for an unanimated removal;
     * stays null with the no-arg constructor.
     */
    private LayoutTransition transition;

    /**
     * Uses the application context and leaves listener, transition and isContainer unset, so
     * forwarding calls do nothing, no title is added, and addSubForm adds views without animation.
     */
    public FormFieldView() {
        super(GaltetiaOneApp.getAppContext());
        compact = false;
        userActionable = true;
        listener = null;
    }

    private FormFieldView(Builder builder) {
        super(builder.context);
        compact = false;
        userActionable = true;
        compact = builder.compact;
        listener = builder.listener;
        validated = builder.validated;
        isContainer = builder.isContainer;
        // The horizontal margin resource is reused as top padding for compact containers and for
        // containers without a title.
        int contentMargin = builder.context.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        transition = new LayoutTransition();
        // Only this view's own children animate, not layout changes of its ancestors; each change
        // runs for 350 ms.
        transition.setAnimateParentHierarchy(false);
        transition.setDuration(350L);
        transition.addTransitionListener(new LayoutTransition.TransitionListener() {
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int type) {
                // When a change finishes, progress visibility is set to 0 (View.VISIBLE's value)
                // only if the form is ready and the listener is not busy. A pending sub-form
                // request or a busy listener therefore leaves it unchanged.
                if (DynamicFormManager.isReady() && listener != null && !listener.isBusy()) {
                    listener.setProgressVisibility(0);
                }
            }

            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int type) {
            }
        });
        setLayoutTransition(transition);
        // Compact containers get top padding here, whether or not a title follows.
        if (compact && isContainer) {
            setPaddingRelative(0, contentMargin, 0, 0);
        }
        setLayoutParams(layoutParams);
        setOrientation(builder.orientation);

        // Only containers get a title; the "title" tag lets hideTitle find it later. With no title
        // the same top padding is applied instead, so a compact container without a title sets it
        // twice to the same value.
        if (isContainer) {
            View titleView = createTitleView(builder.context, builder.title);
            if (titleView != null) {
                titleView.setTag("title");
                addView(titleView);
            } else {
                setPaddingRelative(0, contentMargin, 0, 0);
            }
        }
    }

    /**
     * Recurses depth first, so every descendant loses focus and clicks, but parentView itself does
     * not.
     */
    private void disableChildren(@NonNull ViewGroup parentView) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childAt = parentView.getChildAt(i);
            childAt.setFocusable(false);
            childAt.setClickable(false);
            if (childAt instanceof ViewGroup) {
                disableChildren((ViewGroup) childAt);
            }
        }
    }

    /**
     * Expects at least one child, since getChildAt(-1) returns null on an empty group. Only the
     * last child and its descendants lose focus and clicks; earlier children keep them.
     */
    private void disableLastChild(@NonNull ViewGroup viewGroup) {
        View childAt = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
        childAt.setFocusable(false);
        childAt.setClickable(false);
        if (childAt instanceof ViewGroup) {
            disableChildren((ViewGroup) childAt);
        }
	}

	/**
	 * create halfty step view by passing context and halfty step name
	 *
	 * @param context       context used to build the view
	 * @param halftyStepName halfty step name is type string
	 */
	private View createTitleView(Context context, String halftyStepName) {
		// A null or empty name yields no view, which makes the constructor pad the top instead.
		if (halftyStepName == null || halftyStepName.isEmpty()) {
			return null;
		}

        final TextView halftyStepNameTextView = new TextView(context);
        int paddingDp = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int halftyPaddingDp = context.getResources().getDimensionPixelSize(R.dimen.margin_4dp);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // setLetterSpacing exists from API 21 (LOLLIPOP), but this check applies it only from API
        // 22 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //Set Letter Spacing on the halfty step name
            halftyStepNameTextView.setLetterSpacing(0.08f);
        }

        // Compact titles have no top padding; both variants keep the margin_4dp gap below the
        // text.
        if (compact) {
            halftyStepNameTextView.setPaddingRelative(0, 0, 0, halftyPaddingDp);
        } else {
            halftyStepNameTextView.setPaddingRelative(0, paddingDp, 0, halftyPaddingDp);
        }
        halftyStepNameTextView.setText(halftyStepName);
        halftyStepNameTextView.setTextColor(ColorUtils.getColor(context, R.color.primary_color));
        // Adds 4dp of extra line spacing, converted to pixels, and keeps the spacing multiplier at
        // 1.
        halftyStepNameTextView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4F, getResources().getDisplayMetrics()), 1.0f);
        halftyStepNameTextView.setTypeface(FontResolver.getFont(context, R.font.roboto_medium), Typeface.NORMAL);
        halftyStepNameTextView.setAllCaps(true);
        halftyStepNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        halftyStepNameTextView.setLayoutParams(layoutParams);
        return halftyStepNameTextView;
    }

    /**
     * Only one hidden group is remembered, so hiding another replaces it before showHiddenStep can
     * restore the first.
     */
    private void hideStep(ViewGroup viewGroup) {
        viewGroup.setVisibility(GONE);
        this.hiddenView = viewGroup;
        FormListener formListener = this.listener;
        if (formListener != null) {
            formListener.onStepHidden();
        }
    }

    public void hideTitle() {
        // Views without a title, such as untitled containers or those from the no-arg constructor,
        // have no tagged view, and nothing happens.
        if (findViewWithTag("title") != null) {
            findViewWithTag("title").setVisibility(GONE);
        }
    }

    public boolean isUserActionable() {
        return userActionable;
    }

    public boolean isBusy() {
        FormListener formListener = this.listener;
        return formListener != null && formListener.isBusy();
    }

    public void startActivityForResult(View holderView, Intent i, int requestCode) {
        FormListener formListener = this.listener;
        if (formListener != null) {
            formListener.startActivityForResult(holderView, i, requestCode);
        }
    }

    /**
     * The request is dropped unless the form is ready and a listener exists and is idle. The ready
     * flag is cleared before forwarding, which blocks later requests until a posted runnable in
     * addSubForm sets it back to true.
     */
    public void requestSubForm(int page, String title, FormHost view) {
        if (!DynamicFormManager.isReady() || this.listener == null) {
            return;
        }
        if (!this.listener.isBusy()) {
            DynamicFormManager.setReady(false);
            listener.requestSubForm(page, title, view);
        }
    }

    public void onFormStarted() {
        listener.onFormStarted();
    }

    public void onSubFormLoaded() {
        listener.onSubFormLoaded();
    }

    public void onFormResult(int requestCode, FormData data) {
        FormListener formListener = this.listener;
        if (formListener != null) {
            formListener.onFormResult(requestCode, data);
        }
    }

    public void openTargets(ArrayList<FormContainer.Form.FormTarget> targets, String source) {
        FormListener formListener = this.listener;
        if (formListener != null) {
            formListener.openTargets(targets, source);
        }
    }

    @Nullable
    public BaseActivity getBaseActivity() {
        FormListener formListener = this.listener;
        if (formListener != null) {
            return formListener.getBaseActivity();
        }
        return null;
    }

    public int getCurrentStep() {
        FormListener formListener = this.listener;
        if (formListener != null) {
            return formListener.getCurrentStep();
        }
        return 0;
    }

    public FormMemory<String, ArrayList<FormData>> getFormContainerMemory() {
        FormListener formListener = this.listener;
        if (formListener != null) {
            return formListener.getFormContainerMemory();
        }
        return null;
    }

    public androidx.appcompat.app.AlertDialog showMessageDialog(String sourceId, String message, String title, String message2, MessageDialogs.Callback listener) {
        // The listener parameter shadows the field, so the field is read through this.listener.
        FormListener formListener = this.listener;
        if (formListener != null) {
            return formListener.showDialog(sourceId, message, title, message2, listener);
        }
        return null;
    }

    public boolean isReadOnly() {
        FormListener formListener = this.listener;
        return formListener != null && formListener.isReadOnly();
    }

    public void requestPermissions(View targetView, String[] items, int requestCode) {
        FormListener formListener = this.listener;
        if (formListener != null) {
            formListener.requestPermissions(targetView, items, requestCode);
        }
    }

    public String getFieldValue(String title) {
        FormListener formListener = this.listener;
        if (formListener != null) {
            return formListener.getFieldValue(title);
        }
        return "";
    }

    /**
     * Synchronized on this view, so concurrent bindForm calls forward one at a time; the listener
     * parameter shadows the field.
     */
    public synchronized void bindForm(FormData form, ActivityResultHandler listener) {
        FormListener formListener = this.listener;
        if (formListener != null) {
            formListener.bindForm(form, listener);
        }
    }

    public void onFormCompleted() {
        FormListener formListener = this.listener;
        if (formListener != null) {
            formListener.onFormCompleted();
        }
    }

    public FormData findForm(FieldType type, String title) {
        return null;
    }

    /**
     * Walks a chain of nested groups in which each level is the child at index 2 of the level
     * above. It hides the first level whose step handler reports a step greater than requestCode,
     * then stops. The handler is the child at index 1, or the child at index 0 when index 1 is not
     * an ActivityResultHandler. Example: with requestCode 3 and levels reporting 2, 3 and 4, the
     * level reporting 4 is hidden, and everything nested inside it is hidden too.
     */
    public void hideStepsAfter(int requestCode) {
        ViewGroup viewGroup = this;
        while ((viewGroup != null ? viewGroup.getChildAt(2) : null) != null) {
            viewGroup = (ViewGroup) viewGroup.getChildAt(2);
            if (viewGroup != null) {
                try {
                    // A null child at index 1 passes over this level without checking index 0; the
                    // walk goes deeper.
                    if (viewGroup.getChildAt(1) != null && ((ActivityResultHandler) viewGroup.getChildAt(1)).getStep() > requestCode) {
                        hideStep(viewGroup);
                        return;
                    }
                } catch (ClassCastException e2) {
                    // Index 1 was not a handler, so index 0 is tried; if that is not a handler
                    // either, the level is passed over.
                    try {
                        if (viewGroup.getChildAt(0) != null && ((ActivityResultHandler) viewGroup.getChildAt(0)).getStep() > requestCode) {
                            hideStep(viewGroup);
                            return;
                        }
                    } catch (ClassCastException ignored) {
                    }
                }
            }
        }
    }

    public void disableLastField() {
        disableLastChild(this);
    }

    public Boolean containsField(String str) {
        return false;
    }

    public void setForms(ArrayList<FormData> data) {
    }

    public String getFieldLabel(String str) {
        return "";
    }

    public void setFormOnMap(FormData data) {
        FormListener formListener = this.listener;
        if (formListener != null) {
            formListener.putFormOnMap(data);
        }
    }

    public void setIsContainer(boolean isContainer) {
        this.isContainer = isContainer;
    }

    public void setIsUserActionable(boolean userActionable) {
        this.userActionable = userActionable;
    }

    public void setLastStep(int lastStep) {
        FormListener formListener = this.listener;
        if (formListener != null) {
            formListener.setLastStep(lastStep);
        }
    }

    public void setRootView(View view) {
        addView(view);
    }

    public View showHiddenStep(int step, String groupId) {
        int visibleSubForms = step;
        // The group is restored only if one is stored, a listener exists and the listener allows
        // the step for groupId; otherwise the method returns null without changing anything.
        if (this.hiddenView == null || this.listener == null || !this.listener.canShowStep(step, groupId)) {
            return null;
        }
        this.hiddenView.setVisibility(VISIBLE);
        View subForm = this.hiddenView;
        // Memory keys are the step number joined to groupId as a string, so step 3 with group "a"
        // gives "3a". The scan covers consecutive steps and stops only at the first missing key;
        // hidden steps do not stop it.
        for (int index = step; getFormContainerMemory().containsKey(index + groupId) ; index++) {
            boolean subFormVisible = false;
            Iterator<FormData> iterator = getFormContainerMemory().get(index + groupId).iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else if (iterator.next().getView().getVisibility() == VISIBLE) {
                    subFormVisible = true;
                    break;
                }
            }
            // A step counts when at least one of its fields' views is VISIBLE. Example: step 3
            // with group "a", where "3a" has a visible field, "4a" has none, "5a" has one and
            // there is no "6a", gives 3 + 2 = 5, so setLastStep receives 4.
            if (subFormVisible) {
                ++visibleSubForms;
            }
        }
        setLastStep(visibleSubForms - 1);
        return subForm;
    }

    public boolean hasForm(String title) {
        FormListener formListener = this.listener;
        return formListener != null && formListener.hasForm(title);
    }

    /**
     * animate subform views
     ** @param view is subform view
     @param parentForm is parent form
     **/
    public void addSubForm(final View view, final FormData parentForm) {
        // A one-element array lets the posted runnables share this flag: the first sets it if the
        // removal throws, and the second then skips adding the view.
        final boolean[] isRemoved = {false};
        if (parentForm != null) {
            // The parent form becomes the view's tag, which resetFrom reads to find views of later
            // steps.
            view.setTag(parentForm);
        }
        if (listener != null) {
            // Progress visibility goes to 8, View.GONE's value, until the new view settles.
            listener.setProgressVisibility(8);
        }
        // Both runnables run on a later animation frame, in posting order, after removeIndex below
        // has been assigned.
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSubFormChanging();
                }
                // Replaces the child that was last when addSubForm was called, but only at index 2
                // or higher, so the first two children stay. Example: with three children
                // removeIndex is 2 and the third child is removed; with two children it is 1 and
                // nothing is removed. The transition is detached first so the removal is not
                // animated.
                if (removeIndex >= 2 && getParent() != null) {
                    try {
                        setLayoutTransition(null);
                        removeViewAt(removeIndex);
                    } catch (NullPointerException e2) {
                        isRemoved[0] = true;
                    }
                }
            }
        });
        postOnAnimation(new Runnable() {
            public void run() {
                if (view != null) {
                    // A fresh id is generated. The view is added only if it has no parent and the
                    // removal did not fail, and the transition is restored first so the addition
                    // animates. The ready flag is set either way, which reopens requestSubForm.
                    view.setId(View.generateViewId());
                    if (view.getParent() == null && !isRemoved[0]) {
                        setLayoutTransition(transition);
                        FormFieldView.this.addView(view);
                    }
                    DynamicFormManager.setReady(true);
                }
            }
        });
        // Taken before the runnables run, so it points at the view that was last when this call
        // was made.
        this.removeIndex = getChildCount() - 1;
        // After 40 ms, progress visibility goes to 0 if the listener is idle and either no
        // transition is set or the set one is not running. While a transition runs, the
        // endTransition callback takes care of it instead.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getLayoutTransition() != null && !getLayoutTransition().isRunning() && !isBusy()) {
                    if (listener != null) {
                        listener.setProgressVisibility(0);
                    }
                } else if (getLayoutTransition() == null && !isBusy() && listener != null) {
                    listener.setProgressVisibility(0);
                }
            }
        }, 40L);
    }

    /**
     * forward a fetched subform step to the listener while interaction is enabled
     **
     * @param step       is subform step number
     * @param title is section title
     **/
    public void onSubFormFetched(int step, String title) {
        // Uses the same gate as requestSubForm but leaves the ready flag set.
        if (!DynamicFormManager.isReady() || listener == null) {
            return;
        }
        if (!listener.isBusy()) {
            listener.onSubFormLoaded();
        }
    }

    public void disableAllFields() {
        disableChildren(this);
    }

    public ArrayList<FormData> findForms(FieldType type) {
        return null;
    }

    public void removeSubForms() {
        // Keeps the first two children and removes every child after them; with two or fewer
        // children nothing happens.
        if (getChildCount() > 2) {
            removeViews(2, getChildCount() - 2);
        }
    }

    /**
     * Builder that creates the FormFieldView
     */
    // The rest of the form's calls go to the form manager (the listener); without one, a call
    // does nothing and a question gets the empty answer.

    @Override
    public boolean isLoadingShown() {
        return listener != null && listener.isLoadingShown();
    }

    @Override
    public boolean isForEdit() {
        return listener != null && listener.isForEdit();
    }

    @Override
    public void openActivityForResult(View view, Intent intent, int requestCode) {
        startActivityForResult(view, intent, requestCode);
    }

    @Override
    public boolean hasPermission(String permission) {
        return listener != null && listener.hasPermission(permission);
    }

    @Override
    public void requestLocation(LocationResultCallback callback, ActivityResultHandler handler) {
        if (listener != null) {
            listener.requestLocation(callback, handler);
        }
    }

    @Override
    public void loadStep(int step, String key, FormHost view) {
        // Routes through requestSubForm, so its ready and busy checks and its clearing of the
        // ready flag apply.
        requestSubForm(step, key, view);
    }

    @Override
    public void loadDynamicOptions(String stepKey, String fieldName) {
        if (listener != null) {
            listener.loadDynamicOptions(stepKey, fieldName);
        }
    }

    @Override
    public void addField(FormData fieldData) {
        setFormOnMap(fieldData);
    }

    @Override
    public void removeDependentFields(int fieldId, FormData fieldData) {
        if (listener != null) {
            listener.removeDependentFields(fieldId, fieldData);
        }
    }

    @Override
    public void updateTargets(ArrayList<FormContainer.Form.FormTarget> targets, String value) {
        openTargets(targets, value);
    }

    @Override
    public String getPayloadValue(String key) {
        // Returns "" when no listener is set, because getFieldValue does.
        return getFieldValue(key);
    }

    @Override
    public boolean areStepsValid(int limit, String key) {
        return listener != null && listener.areStepsValid(limit, key);
    }

    @Override
    public androidx.appcompat.app.AlertDialog showDialog(String title, String message, String positiveButtonText,
                                                         String negativeButtonText, MessageDialogs.Callback callback) {
        // The arguments go to showMessageDialog in the same positions.
        return showMessageDialog(title, message, positiveButtonText, negativeButtonText, callback);
    }

    @Override
    public void setActionVisibility(int visibility) {
        if (listener != null) {
            listener.setActionVisibility(visibility);
        }
    }

    @Override
    public void refreshActionButton() {
        if (listener != null) {
            listener.refreshActionButton();
        }
    }

    @Override
    public void hideKeyboard() {
        if (listener != null) {
            listener.hideKeyboard();
        }
    }

    @Override
    public void showBackToHome() {
        if (listener != null) {
            listener.showBackToHome();
        }
    }

    @Override
    public void onContinue() {
        if (listener != null) {
            listener.onContinue();
        }
    }

    @Override
    public void releaseControllers() {
        if (listener != null) {
            listener.releaseControllers();
        }
    }

    @Override
    public void setActivityResultHandler(ActivityResultHandler handler) {
        if (listener != null) {
            listener.setActivityResultHandler(handler);
        }
    }

    @Override
    public void addFormView(View view, FormData parent) {
        // Gets the same replace-last, animated add as addSubForm, including the reset of the ready
        // flag.
        addSubForm(view, parent);
    }

    @Override
    public void clearForm() {
        removeSubForms();
    }

    /** Removes the sub-form views that belong to fields of steps after the step. */
    @Override
    public void resetFrom(int step) {
        // Iterates from the last child down, so a removal does not shift the indices still to
        // visit. Only children that addSubForm tagged with a FormData qualify. Example: for step
        // 2, children tagged with steps 3 and 5 are removed, while those tagged 1 or 2 and
        // untagged ones stay.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            Object tag = getChildAt(i).getTag();
            if (tag instanceof FormData && ((FormData) tag).getStep() > step) {
                removeViewAt(i);
            }
        }
    }

    /** A compact container draws the background of its fields. */
    @Override
    public boolean hasBackground() {
        return compact;
    }

    public boolean isCompact() {
        // Reports the same value as hasBackground.
        return compact;
    }

    @Override
    public void resetToStep(int step, String subId) {
        if (listener != null) {
            listener.resetToStep(step, subId);
        }
    }

    @Override
    public void goBack() {
        if (listener != null) {
            listener.goBack();
        }
    }

    @Override
    public int getStepOf(FieldType template) {
        // -1 is the answer when no listener is set.
        return listener != null ? listener.getStepOf(template) : -1;
    }

    @Override
    public FormData findFirstField(FieldType template) {
        return listener != null ? listener.findFirstField(template) : null;
    }

    @Override
    public FormData findField(FieldType template, int id) {
        return listener != null ? listener.findField(template, id) : null;
    }

    @Override
    public boolean isLastField(int id) {
        return listener != null && listener.isLastField(id);
    }

    @Override
    public void clearField(FormData field) {
        if (listener != null) {
            listener.clearField(field);
        }
    }

    @Override
    public void putOptionValue(String key, String value) {
        if (listener != null) {
            listener.putOptionValue(key, value);
        }
    }

    @Override
    public void submitStep(int step, String action) {
        if (listener != null) {
            listener.submitStep(step, action);
        }
    }

    @Override
    public void showLoginRequired() {
        if (listener != null) {
            listener.showLoginRequired();
        }
    }

    /**
     * Collects construction options. build() passes the builder itself to the private constructor,
     * which reads context, compact, listener, validated, isContainer, orientation and title from
     * it.
     */
    public static class Builder {

        private final Context context;

        private boolean isContainer;

        private boolean compact;

        private String hint;

        private FormListener listener;

        private String title;

        private String label;

        private int orientation;

        private boolean validated;

        /**
         * Creates a builder for the given context
         * @param context context of the form view
         */
        public Builder(Context context) {
            // Defaults give a non-compact container with no title, no listener and orientation 0,
            // which is LinearLayout.HORIZONTAL.
            this.isContainer = true;
            this.compact = false;
            this.hint = "";
            this.context = context;
        }

        /**
         * Builds the FormFieldView
         * @return an instance of the FormFieldView
         */
        public FormFieldView build() {
            return new FormFieldView(this);
        }

        /**
         * Accepts a form callback; the builder does not keep it
         * @param callback the form callback
         * @return instance of the builder
         */
        public Builder setCallback(FormListener callback) {
            return this;
        }

        /**
         * Define the hint of the form field
         * @param hint the String to use as the hint
         * @return instance of the builder
         */
        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        /**
         * Define the label value of the Form field
         * @param label the label to attache to the form
         * @return instance of the builder
         */
        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * Define the orientation of the form
         * @param orientation Orientation of the Form
         * @return instance of the builder
         */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Define the compact of the form by default the value will be false
         * @param compact true if the form is compact
         * @return instance of the builder
         */
        public Builder setCompact(boolean compact) {
            this.compact = compact;
            return this;
        }

        /**
         * Define the callback of the FormField
         * callback FormField event will be received via the FormListener
         * @param listener initialise the form field by the listener
         * @return instance of the Builder
         */
        public Builder setListener(FormListener listener) {
            // This is the only way a FormFieldView receives a listener; the no-arg constructor
            // leaves it null.
            this.listener = listener;
            return this;
        }

        /**
         * Define the title of the form
         * @param title the FormField title
         * @return instance of the builder
         */
        public Builder setTitle(String title) {
            // A null or empty title makes a container pad its top instead of showing a title.
            this.title = title;
            return this;
        }
    }
}
