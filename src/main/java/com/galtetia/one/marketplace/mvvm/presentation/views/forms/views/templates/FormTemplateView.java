/*
 * Serves as the base LinearLayout for form step templates. It holds the step's FormData, its
 * FormHost controller, options, validators and the accepted subId, and supplies shared behaviour
 * that subclasses call. applyValidationResult writes an outcome into the form model and tracks it.
 * handleNext uses whether the host's current step lies beyond this one to decide whether to keep
 * deeper steps or reset the host to this step. selectOption loads a service step or builds child
 * templates for the chosen option. A countdown runs through TimerStartTask and TimeoutTask, and
 * the view stays registered on the default EventBus while attached to a window.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

import app.core.AnalyticsTracker3;
import app.core.FieldType;
import app.core.FormData;
import app.core.FormEvent2;
import app.core.FormHost;
import app.core.FormMemory;
import app.core.Tracker;

import com.google.android.material.textfield.TextInputLayout;
import app.core.SessionManager;
import com.galtetia.one.android.R;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class FormTemplateView extends LinearLayout {

    /**
     * This constructor leaves formModel, stepController, options and validators null, while
     * handleNext, getTreeListArray and the option methods dereference them.
     */
    public FormTemplateView(Context context) {
        super(context);
    }

    protected FormHost stepController;

    protected FormData formModel;
    protected boolean enabled = true;
    protected boolean required = true;
    protected boolean validated = false;
    protected boolean optionTracked = false;
    protected boolean formEventReceived = false;
    /**
     * A no-argument Handler binds to the looper of the constructing thread. Timer ticks post
     * through it so that remainingSeconds and onTimerTick change on that thread rather than on the
     * Timer thread.
     */
    private final android.os.Handler uiHandler = new android.os.Handler();
    /**
     * TimerStartTask sets this flag and TimeoutTask clears it. It stops a second countdown from
     * starting unless autoStart is requested.
     */
    public boolean timerRunning = false;
    protected FormData childTemplate;
    protected ArrayList<FormContainer.Form.Options> options;
    protected String title;
    protected String category;
    protected ArrayList<FormContainer.Form.Validator> validators;
    /**
     * Holds the value this step last accepted. New values are compared against it to decide
     * whether deeper steps must be reset.
     */
    protected String subId;

    Handler delayHandler;

    /**
     * Does nothing if no countdown has started. Purge drops the cancelled tasks from the timer
     * queue.
     */
    public final void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
        }
    }

    private Timer countdownTimer;
    public int remainingSeconds;

    /**
     * Returns an empty list when the host has no form memory. Otherwise it returns whatever the
     * memory holds under the key built from this model's step and subId.
     */
    private ArrayList<FormData> getTreeListArray() {
        ArrayList<FormData> array = new ArrayList<>();
        FormMemory<String, ArrayList<FormData>> formMemory = stepController.getFormContainerMemory();
        if (formMemory != null) {
            array = formMemory.get(formModel.getStep() + formModel.getSubId());
        }
        return array;
    }

    /**
     * formData must be non-null; its options, title, category, validators and required flag are
     * copied into fields.
     */
    public FormTemplateView(Context context, FormData formData, FormHost stepController) {
        super(context);
        this.options = formData.getOptions();
        this.formModel = formData;
        this.title = formData.getTitle();
        this.stepController = stepController;
        this.category = formData.getCategory();
        this.validators = formData.getValidators();
        this.required = formData.isRequired();
    }

    /**
     * Posting defers the start until the view's message queue reaches it, so the start runs on the
     * UI thread.
     */
    private void postTimerStart(boolean autoStart,long timer) {
        post(new TimerStartTask(this, autoStart, timer));
    }

    /**
     * The first tick fires at once and then every 1000 ms. TimerStartTask sets remainingSeconds
     * right after this call, and the first tick's decrement is queued behind it on the UI thread.
     * Example: a delay of 30000 gives 30, and the first tick drops it to 29.
     */
    final void startCountdown(long timer) {
        countdownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        remainingSeconds--;
                        onTimerTick();
                    }
                });
            }
        };
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hook called on the UI thread after each decrement of remainingSeconds.
     */
    protected void onTimerTick() {
        // override per view
    }

    /**
     * Hook called by TimeoutTask when the full delay has elapsed, before onNextStep.
     */
    protected void onCountdownFinished() {
        // override per view
    }

    /**
     * A null or empty result counts as success. On success the model gets the subId argument as
     * value, the key and a cleared error; on failure, value and key are cleared, validation is
     * unset and the error is stored. When a layout is given it is styled to match, and any outcome
     * is tracked when trackEnabled is true.
     */
    protected void applyValidationResult(TextInputLayout view, String result, boolean trackEnabled, String key, String subId, boolean shouldRemoveChildViews) {
        BaseTrackObject trackObject = new ActionTrackObject("Validated");
        trackObject.addSubCategory("text - " + category);

        int childDepth = -1;
        int formDepth = -1;

        if (formModel != null) {
            childDepth = formModel.getStep();
        }

        if (stepController != null) {
            formDepth = stepController.getCurrentStep();
        }

        // The step counts as nested only when both depths are known and the host is past this
        // step; for example, this step at 1 with the host at 3 is nested.
        boolean isNested = false;
        if (childDepth != -1 && formDepth != -1 && formDepth > childDepth) {
            isNested = true;
        }

        validated = true;
        if (result == null || result.isEmpty()) {
            if (formModel != null) {
                formModel.setValue(subId);
                formModel.setKey(key);
                formModel.setError("");
            }

            if (view != null) {
                view.setHintTextAppearance(R.style.normal_appearance);
                view.setError(null);
            }
            trackObject.addLabel("Success");

            // Without child removal, a step that already holds a subId and is a nested multi-step
            // model is marked unvalidated and stored. With child removal, it is marked validated
            // and stored only when the stored subId is non-empty and differs from the new one.
            // Example: stored "a" and new "a" does nothing, while stored "a" and new "b" stores
            // it.
            if (!shouldRemoveChildViews) {
                if (this.subId != null) {
                    if (formModel != null && formModel.getStepCount() > 1 && isNested) {
                        formModel.setValidated(false);
                        formModel.storeTo(stepController);
                    }
                }
            } else {
                if (this.subId == null || this.subId.isEmpty() || this.subId.equals(subId)) {
                    // do nothing
                } else {
                    if (formModel != null && formModel.getStepCount() > 1 && isNested) {
                        formModel.setValidated(true);
                        formModel.storeTo(stepController);
                    }

                }
            }

            // The field is updated only after a FormEvent2 has been received.
            if (formEventReceived) {
                this.subId = subId;
            }
        } else {
            if (formModel != null) {
                formModel.setValue(null);
                formModel.setValidated(false);
                formModel.setKey(null);
                formModel.setError(result);
            }

            if (view != null) {
                view.setError(null);
                view.setError(result);
                view.setHintTextAppearance(R.style.error_appearance);
                // A failed PIN field sends the host back to the PIN step, via markPinStep.
                if(formModel != null && formModel.getFieldType().equals(FieldType.PIN)) {
                    markPinStep();
                }
            }
            trackObject.addLabel("Failed: " + result);
        }

        if (trackEnabled) {
            Tracker.ServiceFormTracking.track(trackObject);
        }
    }

    /**
     * Validation is cleared first when the validators reject subId. If nested and validated with a
     * subId that differs from validationResult, a multi-step model is stored, its child hosts are
     * reset from this step, and the method returns before any reset. Otherwise the host resets to
     * this step. Example: with a null result and a non-null subId, equals(null) is false, so a
     * validated nested step keeps its deeper steps.
     */
    protected void handleNext(String validationResult, boolean shouldRemoveChildViews) {
        clearIfInvalid();
        int childDepth = -1;
        boolean isNested = false;
        childDepth = stepController.getCurrentStep();

        if (childDepth > formModel.getStep()) {
            isNested = true;
        }
        if (isNested) {
            if (shouldRemoveChildViews) {
                if (validated) {
                    if (subId == null || subId.equals(validationResult)) {
                        // do nothing
                    } else {
                        if (formModel.getStepCount() > 1 && isNested) {
                            formModel.setValidated(true);
                            formModel.storeTo(stepController);
                            ArrayList<FormData> triggeredChildViews = getTreeListArray();
                            for (FormData formData : triggeredChildViews) {
                                // Each child view here must implement FormHost, or the cast fails.
                                FormHost formHost = (FormHost) formData.getView();
                                formHost.resetFrom(formModel.getStep());
                            }
                            stepController.setLastStep(formModel.getStep());
                            return;
                        }
                    }
                }
                stepController.resetToStep(formModel.getStep(), formModel.getSubId());
                formModel.setValidated(false);
            } else {
                if (validated) {
                    if (formModel.getStepCount() > 1 && isNested) {
                        formModel.setValidated(true);
                        formModel.storeTo(stepController);
                        ArrayList<FormData> triggeredChildViews = getTreeListArray();
                        for (FormData formData : triggeredChildViews) {
                            formData.getHost().resetFrom(formModel.getStep());
                        }
                        stepController.setLastStep(formModel.getStep());
                        return;
                    }
                }
                stepController.resetToStep(formModel.getStep(), formModel.getSubId());
                formModel.setValidated(false);
            }
        } else if (validated && subId == null || validated && subId.equals(validationResult) && formModel.getStepCount() > 1) {
            stepController.resetToStep(formModel.getStep(), formModel.getSubId());
            formModel.setValidated(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterEventBus();
        super.onDetachedFromWindow();
    }

    /**
     * The event is delivered to every registered template's handler on this thread, before the
     * login prompt is shown to a signed-out user.
     */
    protected void onNextStep() {
        EventBus.getDefault().post(new FormEvent2(346079));
        if(!SessionManager.isLoggedIn()) {
                stepController.showLoginRequired();
        }
    }

    protected void onBackStep() {
        stepController.goBack();
    }

    /**
     * Only PinCodeTemplate instances move the host's current step to the PIN step.
     */
    protected void markPinStep() {
        if (this instanceof PinCodeTemplate) {
            stepController.setCurrentStep(stepController.getStepOf(FieldType.PIN));
        }
    }


    /**
     * Returns the first option whose label matches, or null if none does; label must be non-null.
     */
    protected FormContainer.Form.Options findOptionByLabel(String label) {
        for (FormContainer.Form.Options option : options) {
            if (label.equals(option.getLable())) {
                return option;
            }
        }
        return null;
    }

    /**
     * A null option clears the form, removes the previous child step and adds an empty view. An
     * option with a service key tags this view with prefix plus key and loads a service step. An
     * option whose first element has a template gets child templates, and any other option adds an
     * empty view. Tracking happens only for a non-null option while optionTracked is false, and
     * this method never sets that flag.
     */
    protected void selectOption(FormContainer.Form.Options option, String prefix) {
        if (option == null) {
            stepController.clearForm();
            if (childTemplate != null) {
                stepController.removeStep(childTemplate.getStep(), formModel);
            }
            stepController.addFormView(null, null);
        } else {
            if (option.getServiceKey() != null && !option.getServiceKey().isEmpty()) {
                if (!(option.getServiceKey() == null || option.getServiceKey().isEmpty())) {
                    setTag(prefix + option.getServiceKey());
                    stepController.loadServiceStep(formModel.getStep(), option.getServiceKey(), stepController);
                }
            } else if (!option.hasChild() || option.getFormElements().isEmpty() || option.getFormElements().size() < 1) {
                stepController.addFormView(null, null);
            } else if (option.getFormElements().get(0).getTemplate() != null) {
                stepController.clearForm();
                if (childTemplate != null) {
                    stepController.removeStep(childTemplate.getStep(), formModel);
                }
                for (FormContainer.Form form : option.getFormElements()) {
                    if (form.getTemplate() != null) {
                        // childTemplate ends up as the last child created, and the next selection
                        // removes steps from its step.
                        childTemplate = formModel.createChild(formModel, form);
                        childTemplate.setVisible(true);
                        childTemplate.attachTo(formModel);
                        stepController.addFormView(childTemplate.getView(), formModel);
                        stepController.setFormOnMap(childTemplate);
                    }
                }

            } else {
                stepController.addFormView(null, null);
            }

        }
        if (!optionTracked && option != null) {
            BaseTrackObject trackObject = new ActionTrackObject("Option selected");
            trackObject.addSubCategory("select horizontal - " + category);
            trackObject.addLabel(option.getLable());
            Tracker.ServiceFormTracking.track(trackObject);
        }
    }

    /**
     * Writes the option's value only when this model has a non-empty service key.
     */
    protected void applyServiceKey(FormContainer.Form.Options option) {
        if (formModel.getServiceKey() != null && !formModel.getServiceKey().isEmpty()) {
            stepController.putOptionValue(formModel.getServiceKey(), option.getOptionValue());
        }
    }


    /**
     * Only clears the validated flag; a passing check leaves it unchanged.
     */
    protected void clearIfInvalid() {
        if (!AnalyticsTracker3.isValid("", subId, validators)) {
            if (formModel != null) {
                formModel.setValidated(false);
            }
        }
    }

    /**
     * The option value is read as whole seconds, so "15" gives 15000 ms. A null option or a
     * non-numeric value throws, and the countdown falls back to 30000 ms. Nothing starts while the
     * view is not visible.
     */
    public void startOptionTimer(FormContainer.Form.Options option, boolean autoStart) {
        if (this.getVisibility() == VISIBLE) {
            try {
                postTimerStart(autoStart, Integer.valueOf(option.getOptionValue()) * 1000);
            } catch (Exception e) {
                postTimerStart(autoStart, 30000);
            }
        }
    }
}
