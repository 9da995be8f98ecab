/*
 * Drives a multi-step form whose fields come from server containers. Each step's fields become
 * FormData objects with views, stored in formMemory under the step number followed by the service
 * key; the first screen's fields are stored under "0". continueForm validates the stored steps,
 * merges their values and request segments into a FormPayload serialized as payloadJson, and asks
 * FormService for the next step or the order summary. Loaded steps return through
 * onContainerLoaded, which picks the host view and calls buildFields. currentStep, serviceKey,
 * totalSteps, valid, waitingForSubmit and requestAgainStep are shared state that most methods
 * rewrite, so call order matters.
 */
package app.core;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.i18n.phonenumbers.NumberParseException;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.activity.FormActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.FormPayload;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.DynamicFields;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

import org.json.JSONObject;

import com.my.galtetia.MyGaltetiaError;
import com.my.galtetia.authorization.data.model.AuthorizationCallBack;
import java.util.Map;

@Instrumented
public class DynamicFormManager implements FormListener {

    /**
     * Fade time in milliseconds for the action button and its shadow.
     */
    private static final Long ANIMATION_DURATION = 600L;
    /**
     * Static, so every manager instance shares it. The constructor, buildFields, refreshFields and
     * loadStep set it back to true; other code reads it through isReady and writes it through
     * setReady.
     */
    private static boolean ready = true;
    final BaseActivity activity;
    private final FormContainer container;
    private final InputMethodManager inputMethodManager;
    private final ScrollView scrollView;
    private final ViewGroup containerView;
    private final String serviceType;
    private final boolean forEdit;
    private final LottieAnimationView loadingAnimation;
    private final String preselectedServiceId;
    /**
     * Passed with each order-summary request.
     */
    private DynamicUrl dynamicUrl;
    /**
     * The view that the next field view is added to. setFocusedView replaces it with each view
     * just added, so fields nest inside one another.
     */
    private FormHost formHost;
    /**
     * The field view that last opened an activity or asked for a permission; results and
     * permission answers go to it alone.
     */
    private ActivityResultHandler activityResultHandler;
    /**
     * Service key of the last view shown with a key. retryLastStep reloads only when serviceKey
     * differs from it.
     */
    private String lastServiceKey;
    /**
     * Set once the last step's payload has been sent, so the next container whose first element
     * has no key is treated as the answer to a submit.
     */
    private boolean waitingForSubmit = false;
    /**
     * Set when validation meets a modified field of an earlier step. currentStep is then rewound
     * to that step, and the next loaded container rebuilds the form from there.
     */
    private boolean requestAgainStep = false;
    /**
     * Each step's fields, keyed by step number concatenated with the service key; for example,
     * step 2 of key "k" is stored under "2k".
     */
    private final FormMemory<String, ArrayList<FormData>> formMemory = new FormMemory<>();
    /**
     * Empty until a container's service key is taken; continueForm sends nothing while it is
     * empty.
     */
    public String serviceKey = "";
    /**
     * Plain value of the "phone_number" field, sent with each order-summary request.
     */
    private String phoneNumber;
    private int currentStep = 0;
    /**
     * Stays -1 until a step count is known; canAdvance returns false while it is -1.
     */
    private int totalSteps = -1;
    /**
     * continueForm does anything only while this is true; loadStep sets it.
     */
    private boolean active = true;
    /**
     * Serialized payload from the last validation, or one given by the screen. While it is null,
     * continueForm sends no request.
     */
    private String payloadJson;
    /**
     * Result of the last validateSteps, which continueForm returns.
     */
    private boolean valid;
    private FormPayload formPayload;
    private boolean hasCurrencyGroup;
    /**
     * The field built last in the constructor, or the one given to addFormView. setFocusedView
     * records it as the owner of each view it adds to the host.
     */
    private FormData currentFormData;
    /**
     * Plain value of the "amount" field, kept in edit mode only.
     */
    private String amountValue;
    private Button actionButton;
    private View actionShadow;
    /**
     * hideKeyboard acts only when this is true; it defaults to false.
     */
    private boolean shouldHideKeyboard;
    /** The form's first fields, laid out for the screen (getFormLayout). */
    private LinearLayout formLayout;
    /** Whether the screen's buttons still lead into this form (reset after a submit click). */
    private boolean attached = true;

    /**
     * Copies the builder's settings and finds the action button and its shadow inside the scroll
     * view. It then stores the first fields: in edit mode only the currency fields, otherwise
     * every built field under "0".
     */
    private DynamicFormManager(Builder builder) {
        container = builder.container;
        inputMethodManager = builder.inputMethodManager;
        formPayload = builder.payload;
        scrollView = builder.scrollView;
        containerView = builder.containerView;
        serviceType = builder.serviceType;
        forEdit = builder.forEdit;
        activity = builder.activity;
        loadingAnimation = builder.loadingAnimation;
        preselectedServiceId = builder.preselectedServiceId;
        dynamicUrl = builder.dynamicUrl;
        // Without a scroll view, the button and shadow stay null and setActionVisibility does
        // nothing.
        if (null != scrollView) {
            actionButton = scrollView.findViewById(R.id.action);
            actionShadow = scrollView.findViewById(R.id.action_shadow);
        }
        // Resets the shared static flag for the new form.
        ready = true;
        if (forEdit) {
            initCurrencyFields();
        } else {
            initFields();
        }
    }

    /**
     * Shows backend errors on the fields of step i of key s whose lowercased key appears in
     * errorsMap. b2 says whether a view should still get focus. It turns false after the first
     * matched field and is returned, so handleBackendErrors, which passes it into the next step's
     * call, scrolls only to the first error across all steps.
     */
    private boolean applyErrors(int i, String s, ErrorMap<String, String> errorsMap, boolean b2) {
        if (formMemory.containsKey(i + s)) {
            ArrayList<FormData> objects = formMemory.get(i + s);
            if (objects != null) {
                for (FormData formData : objects) {
                    // The lookup uses the lowercased key, so a field keyed "Amount" takes the
                    // error stored under "amount".
                    if (errorsMap.containsKey(formData.getKey().toLowerCase())) {
                        String s1 = errorsMap.get(formData.getKey().toLowerCase());
                        if (b2) {
                            focusView(formData.getView());
                        }
                        formData.showError(s1);
                        b2 = false;
                    }
                }
            }
        }
        return b2;
    }

    /**
     * Parses payloadJson into a new FormPayload each time it is called; updatePayload and
     * getPayloadValue rely on it.
     */
    private FormPayload parsePayload() {
        return GsonInstrumentation.fromJson(new Gson(), payloadJson, FormPayload.class);
    }

    /**
     * Walks down the view tree along the last child, or along the one before it when the last is
     * not visible, and returns the deepest group reached. A group with fewer than two children
     * ends the walk. A child that is not a ViewGroup throws ClassCastException before the
     * assignment; the exception is caught, so that level's group is returned.
     */
    private ViewGroup findLastVisibleGroup(ViewGroup viewGroup) {
        if (viewGroup.getChildCount() > 1) {
            try {
                if (viewGroup.getChildAt(viewGroup.getChildCount() - 1).getVisibility() == View.VISIBLE) {
                    viewGroup = findLastVisibleGroup((ViewGroup) viewGroup.getChildAt(viewGroup.getChildCount() - 1));
                } else if (viewGroup.getChildAt(viewGroup.getChildCount() - 2).getVisibility() == View.VISIBLE) {
                    viewGroup = findLastVisibleGroup((ViewGroup) viewGroup.getChildAt(viewGroup.getChildCount() - 2));
                }
            } catch (Exception e) {
            }
        }
        return viewGroup;
    }

    /**
     * Returns true when the current step has a visible loading-group field. showLoading uses it so
     * the full-screen animation does not appear on top of that field.
     */
    private boolean isLoading() {
        if (null != formMemory && formMemory.containsKey(currentStep + serviceKey)) {
            for (FormData formData : formMemory.get(currentStep + serviceKey)) {
                if (FieldType.LOADING_GROUP.equals(formData.getTemplate())
                        && formData.getView() != null
                        && formData.getView().getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void hideProgress() {
        if (null != loadingAnimation) {
            loadingAnimation.setVisibility(View.GONE);
        }
    }

    /**
     * Called before a new step's fields are built and when a keyless container arrives, so the
     * current step's loading fields stop first.
     */
    private void stopLoadingFields() {
        if (null != formMemory && formMemory.containsKey(currentStep + serviceKey)) {
            for (FormData formData : formMemory.get(currentStep + serviceKey)) {
                if (FieldType.LOADING_GROUP.equals(formData.getTemplate())) {
                    formData.stop();
                }
            }
        }
    }

    /**
     * For each OTP field of the current step, cancels its controller and then stops the field.
     */
    private void stopOtpFields() {
        if (null != formMemory && formMemory.containsKey(currentStep + serviceKey)) {
            for (FormData formData : formMemory.get(currentStep + serviceKey)) {
                if (FieldType.OTP_GROUP.equals(formData.getTemplate())) {
                    formData.getController().cancel();
                    formData.stop();
                }
            }
        }
    }

    /**
     * Builds the first screen's fields from the initial container, each as step 1 and with
     * build(true). Those that got a view are stored under "0". An element needs a key or a
     * template to be built at all.
     */
    private void initFields() {
        if (container != null && container.getFormElement() != null) {
            ArrayList<FormData> formData = new ArrayList<>();
            for (FormContainer.Form elememt : container.getFormElement()) {
                if (elememt.getKey() != null || elememt.getTemplate() != null) {

                    // For an mcd container, the option matching preselectedServiceId is marked
                    // before the field is built from the options.
                    if (container.isMcd()) {
                        applyPreSelection(elememt.getOptions());

                    }

                    currentFormData = new FormData.Builder()
                            .key(elememt.getKey())
                            .options(elememt.getOptions())
                            .title(elememt.getTitle())
                            .forValidation(elememt.isForValidation())
                            .editable(elememt.getEditable())
                            .label(elememt.getLable())
                            .listener(this)
                            .validators(elememt.getValidators())
                            .mcd(container.isMcd())
                            .step(1)
                            .prefill(elememt.getPrefill())
                            .targets(elememt.getTargets())
                            .template(elememt.getTemplate())
                            .build(true);
                    // A field whose builder produced no view stays out of memory.
                    if (currentFormData.getView() != null) {
                        formData.add(currentFormData);
                    }
                }
            }
            formMemory.put("0", formData);
        }
    }

    /**
     * In edit mode only CURRENCY_GROUP fields are built. They are stored under the container's own
     * step and key, which also become serviceKey and totalSteps; for example, step "2" with key
     * "k" stores them under "2k" and sets totalSteps to 2.
     */
    private void initCurrencyFields() {
        if (container != null && container.getFormElement() != null) {
            ArrayList<FormData> formData = new ArrayList<>();
            for (FormContainer.Form formElement : container.getFormElement()) {
                if (formElement.getKey() != null || formElement.getTemplate() != null) {
                    if (formElement.getTemplate() == FieldType.CURRENCY_GROUP) {
                        hasCurrencyGroup = true;
                        currentFormData = new FormData.Builder()
                                .key(formElement.getKey())
                                .options(formElement.getOptions())
                                .title(formElement.getTitle())
                                .forValidation(formElement.isForValidation())
                                .label(formElement.getLable())
                                .listener(this)
                                .validators(formElement.getValidators())
                                .editable(formElement.getEditable())
                                .mcd(container.isMcd())
                                .targets(formElement.getTargets())
                                .template(formElement.getTemplate())
                                .prefill(formElement.getPrefill())
                                .build(true);
                        if (currentFormData.getView() != null) {
                            formData.add(currentFormData);
                        }
                    }
                }
            }
            serviceKey = container.getServiceKey();
            // Integer.valueOf throws NumberFormatException when the step is not a numeric string.
            totalSteps = Integer.valueOf(container.getStep());
            formMemory.put(container.getStep() + container.getServiceKey(), formData);
        }
    }

    /**
     * Shows a stored step again. Each field view is detached and re-added through setFocusedView,
     * so the views chain into the current host in list order. serviceKey follows each field's own
     * key, and currentStep then moves to the last consecutive stored step.
     */
    private void refreshFields(ArrayList<FormData> formData) {
        refreshActionButton();
        for (FormData fieldData : formData) {
            View view = fieldData.getView();
            serviceKey = fieldData.getServiceKey();
            if (view != null) {
                // A view can have only one parent, and addView throws IllegalStateException for a
                // view that still has one, so an attached view is removed first.
                if (view.getParent() == null) {
                    setFocusedView(view, serviceKey);
                } else {
                    ((ViewGroup) view.getParent()).removeView(view);
                    setFocusedView(view, serviceKey);
                }
            }
        }
        findLastStep();
        ready = true;
    }

    /**
     * Called when continueForm throws. It records a non-fatal Crashlytics report holding the form
     * state and, for each current-step field, its key, template, step, values and request JSON.
     */
    private void reportError() {
        StringBuilder memory = new StringBuilder();
        int sizeFormMemory = formMemory.size();
        ArrayList<FormData> list = formMemory.get(currentStep + serviceKey);

        if (list != null) {
            for (FormData data : list) {
                memory.append("\n");
                memory.append("KEY: " + data.getKey() + " ");
                memory.append("\n");
                memory.append("TEMPLATE: " + data.getTemplate() + " ");
                memory.append("\n");
                memory.append("STEP_COUNT: " + data.getStepCount() + " ");
                memory.append("\n");
                memory.append("STEP: " + data.getStep() + " ");
                memory.append("\n");
                memory.append("INPUT VALUE: " + data.getInputValue() + " ");
                memory.append("\n");
                memory.append("SIMPLE VALUE: " + data.getSimpleValue() + " ");
                memory.append("\n");
                memory.append("JSON_FOR_REQUEST: " + data.getJsonForRequest() + " ");
                memory.append("\n");
            }
            memory.append("\n");
        }
        memory.append("Container_MEMORY_SIZE: " + sizeFormMemory);
        FirebaseCrashlytics.getInstance().recordException(new Exception("" +
                "DynamicFormManager continueButton: " +
                "\nCountry: " + SettingsController.getInstance().getApiCountry().getCode() +
                "\nService Type: " + serviceType +
                "\nLast Action Key: " + serviceKey +
                "\nLast Step: " + currentStep +
                "\nTotal Steps: " + totalSteps +
                "\nIsForEdit: " + forEdit +
                "\nIsValid: " + valid +
                "\n Activity: " + activity.getActivityName() +
                "\n RequestAgainStep: " + requestAgainStep +
                " MEMORY: " + memory +
                " \n Time: " + System.currentTimeMillis()));
    }

    /**
     * Marks that validation restarts at the field's step. currentStep and serviceKey move there,
     * and the field's modified flag is cleared so that field triggers one rewind only.
     */
    private void rewindTo(FormPayload payload, FormData data, String key) {
        requestAgainStep = true;
        currentStep = data.getStep();
        serviceKey = key;
        data.setModified(false);
    }

    /**
     * Appends the request JSON of the first field stored for step and key to the payload's
     * segments, parsed as a JsonElement. It then stores isValid and re-serializes the whole
     * payload into payloadJson. Nothing changes when the step is not stored.
     */
    private void appendSegment(int step, String key, FormPayload payload, Gson gson, boolean isValid) {
        ArrayList<FormData> baseFormDatas = formMemory.get(step + key);
        FormData formData2;
        if (baseFormDatas != null && (formData2 = baseFormDatas.get(0)) != null) {
            String a = formData2.getJsonForRequest();
            payload.getFormSegments().add(gson instanceof Gson ? GsonInstrumentation.fromJson(gson, a, JsonElement.class) : gson.fromJson(a, JsonElement.class));
            valid = isValid;
            payloadJson = gson instanceof Gson ? GsonInstrumentation.toJson(gson, payload) : gson.toJson(payload);
            formPayload = payload;
        }
    }

    /**
     * Used after a rewind. It sets valid to true and, when step is at least currentStep and b is
     * false, appends the segment stored at currentStep (not at step) and re-serializes the
     * payload. Example: limit 3 rewound to step 2 appends the segment of "2k".
     */
    private void appendSegmentIfReached(int step, String key, FormPayload payload, Gson gson, boolean b) {
        valid = true;
        if (!(step < currentStep) && !b) {
            ArrayList<FormData> baseFormDatas
                    = formMemory.get(currentStep + key);
            FormData formData2;
            if (baseFormDatas != null && (formData2 = baseFormDatas.get(0)) != null) {
                String json = formData2.getJsonForRequest();
                payload.getFormSegments().add(gson instanceof Gson ? GsonInstrumentation.fromJson(gson, json, JsonElement.class) : gson.fromJson(json, JsonElement.class));
                payloadJson = gson instanceof Gson ? GsonInstrumentation.toJson(gson, payload) : gson.toJson(payload);
                formPayload = payload;
            }
        }
    }

    /**
     * Extends arrayList with each field of the other list whose parent is already in arrayList.
     * Because the loop re-reads the size, items added during it are visited too, so deeper
     * descendants are collected. Example: starting from [B], where C's parent is B and D's parent
     * is C, the result is [B, C, D].
     */
    private void addDependentFields(ArrayList<FormData> arrayList,
                                    ArrayList<FormData> anotherListOfFormData) {

        for (int i = 0; i < arrayList.size(); i++) {
            FormData s = arrayList.get(i);
            for (int j = 0; j < anotherListOfFormData.size(); j++) {
                FormData a2 = anotherListOfFormData.get(j);
                if (a2.isDependent()) {
                    if (a2.getParentField() == s) {
                        arrayList.add(a2);
                    }
                }
            }
        }
    }

    public static void setReady(boolean ready) {
        DynamicFormManager.ready = ready;
    }

    /**
     * Plays and shows the full-screen animation unless a loading field of the current step is
     * already visible.
     */
    private void showLoading() {

        if (!isLoading() && loadingAnimation != null) {
            loadingAnimation.playAnimation();
            loadingAnimation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes step count, service key and step from the container as numeric strings. It then gives
     * each field stored for that step the container's step request JSON.
     */
    private void updateStepFromContainer(FormContainer container) {
        totalSteps = Integer.valueOf(container.getStepCount());
        serviceKey = container.getServiceKey();
        currentStep = Integer.valueOf(container.getStep());

        ArrayList<FormData> temp = formMemory.get(currentStep + serviceKey);
        if (null != temp) {
            for (FormData fieldData : temp) {
                if (fieldData != null) {
                    fieldData.setJsonForStepRequest(container.getJsonForStepRequest());
                }
            }
        }
    }

    /**
     * Validates the fields stored for step limit under serviceKey, copies valid values into
     * formPayload, and returns whether every field marked for validation is valid. It also focuses
     * the first invalid field. When a modified field is found in a form of several steps, no
     * rewind is locked yet and limit is not the last step, it rewinds to that field's step and
     * locks further rewinds in this call.
     */
    private boolean validateFields(int limit, String serviceKey, boolean showToast, FormPayload formPayload, boolean locked, ArrayList<String> errorFields) {

        boolean valid = true;
        ArrayList<FormData> errorKeys;

        if (formMemory.containsKey(limit + serviceKey)
                && (errorKeys = formMemory.get(limit + serviceKey)) != null) {

            for (FormData value : errorKeys) {
                // Collected for every invalid field, whether or not it is marked for validation;
                // isValid therefore runs on every field even after valid has turned false.
                if (!value.isValid()) errorFields.add(value.getErrorDescription()); // collect invalid fields for tracking

                if (value.isModified()) {
                    // Example: with totalSteps 3, a modified field met while validating step 1
                    // rewinds to it, while one met while validating step 3 does not.
                    if (totalSteps > 1 && !locked) {
                        if (totalSteps != limit) {
                            rewindTo(formPayload, value, serviceKey);
                            value.getView().requestFocus();
                            locked = true;
                        }
                    }
                }

                if (value.isForValidation()) {
                    // Once valid is false it stays false for the rest of the step.
                    valid = valid && value.isValid();
                    if (!forEdit) {
                        // Focus goes to the first invalid field only, since showToast is cleared
                        // after it, and never moves while a rewind is pending.
                        if (!valid && showToast && !requestAgainStep) {
                            value.getView().requestFocus();
                            focusView(value.getView());
                            showToast = false;
                        }

                        // Values are copied only while every field so far is valid, so fields
                        // after the first invalid one add nothing to the payload.
                        if (valid) {
                            formPayload.getpayload().put(value.getKey(), value.getInputValue());
                            if (value.dynamicOptions != null) {
                                formPayload.addNewDynamicOptions(value.getKey(), value.dynamicOptions);
                            }
                            if (value.getKey().equals("phone_number")) {
                                this.phoneNumber = value.getSimpleValue();
                            }
                        }
                    } else {
                        // In edit mode only the "amount" field goes into the payload, and its
                        // plain value is kept in amountValue.
                        if (valid && value.getKey().equals("amount")) {
                            formPayload.getpayload().put(value.getKey(), value.getInputValue());
                            if (value.dynamicOptions != null) {
                                formPayload.addNewDynamicOptions(value.getKey(), value.dynamicOptions);
                            }
                            amountValue = value.getSimpleValue();
                        }
                    }
                }
                // After the loop, formHost is the last field's view; this cast throws
                // ClassCastException for a view that is not a FormHost.
                formHost = (FormHost) value.getView();
            }
        }
        // A rewind in this call sets requestAgainStep and cancels a pending submit; otherwise
        // requestAgainStep is cleared.
        if (locked) {
            requestAgainStep = true;
            waitingForSubmit = false;
        } else {
            requestAgainStep = false;
        }
        return valid;
    }

    /**
     * Marks as preselected the options whose service id equals preselectedServiceId and unmarks
     * all others. Nothing changes when there is no id or no option list.
     */
    private void applyPreSelection(ArrayList<FormContainer.Form.Options> options) {
        if (preselectedServiceId != null && !preselectedServiceId.isEmpty()) {
            if (options != null) {
                for (FormContainer.Form.Options option : options) {
                    if (preselectedServiceId.equals(option.getServiceId())) {
                        option.setPreSelected(true);
                    } else {
                        option.setPreSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Builds and shows the fields of a newly loaded step. When the container can create a form, it
     * stops the old step's loading and OTP fields, takes the step data, builds each keyed element
     * with build(false), chains each kept view into the host and stores the step under step plus
     * key. The first view shown is then focused. When no built view is user-actionable, the step
     * continues at once.
     */
    private void buildFields(FormContainer container) {
        hideKeyboard();
        refreshActionButton();
        boolean reload = true;
        View focusedView = null;
        if (container.canCreateForm()) {
            ArrayList<FormData> formData = new ArrayList<>();
            stopLoadingFields();
            stopOtpFields();
            totalSteps = Integer.valueOf(container.getStepCount());
            currentStep = Integer.valueOf(container.getStep());
            serviceKey = container.getServiceKey();

            for (FormContainer.Form elem : container.getFormElement()) {
                if (elem.getKey() == null) {
                    continue;
                }
                FormData currentField = new FormData.Builder()
                        .key(elem.getKey())
                        .jsonForStepRequest(container.getJsonForStepRequest())
                        .options(elem.getOptions())
                        .mcd(container.isMcd())
                        .forValidation(elem.isForValidation())
                        .label(elem.getLable())
                        .title(elem.getTitle())
                        .editable(elem.getEditable())
                        .validators(elem.getValidators())
                        .listener(this)
                        .integrityKey(container.getIntegrityKey())
                        .serviceKey(container.getServiceKey())
                        .step(currentStep)
                        .stepCount(Integer.valueOf(container.getStepCount()))
                        .host(formHost)
                        .targets(elem.getTargets())
                        .prefill(elem.getPrefill())
                        .template(elem.getTemplate())
                        .build(false);

                View view = currentField.getView();
                // reload stays true only while each built field has no view or a view that is not
                // user-actionable. Example: a step made of two display-only views keeps it true,
                // so continueForm runs without input. The cast requires every view to be a
                // FormFieldView.
                boolean canDisplayLOV = reload && (view == null || !((FormFieldView) view).isUserActionable());
                reload = canDisplayLOV;
                // A skipped field, or one without a view, is not stored and marks the manager
                // ready.
                if (view != null && !currentField.isSkipped()) {
                    formData.add(currentField);
                    setFocusedView(view, container.getServiceKey());
                    if (focusedView == null) focusedView = view;
                } else {
                    ready = true;
                }
            }

            formMemory.put(container.getStep() + container.getServiceKey(), formData);
        } else {
            ready = true;
        }

        if (null != focusedView && null != scrollView) {
            final View finalFocusedView = focusedView;
            // Posting delays the focus until the scroll view has handled the newly added fields.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    focusView(finalFocusedView);
                }
            });
        }

        // The activity shows the final-step button when currentStep equals totalSteps, for example
        // on step 3 of 3.
        if (activity instanceof FormActivity) {
            ((FormActivity) activity).updateActionButton((currentStep == totalSteps));
        }
        if (reload) {
            if (container.canCreateForm()) {
                continueForm();
            }
        }
    }

    static boolean isReady() {
        return ready;
    }

    /**
     * Adds view to the current host, with currentFormData as its owner, then makes view the host
     * for the next field, so fields nest one inside another. A null view makes the host add
     * nothing and leaves the host unchanged. A non-null serviceKey becomes lastServiceKey.
     */
    public void setFocusedView(View view, String serviceKey) {
        if (view == null) {
            if (formHost != null) {
                formHost.addFieldView(null, null);
            }
        } else {
            if (formHost != null) {
                formHost.addFieldView(view, currentFormData);
            }

            // The cast throws ClassCastException unless the view is a FormFieldView.
            formHost = (FormFieldView) view;
            if (serviceKey != null) {
                this.lastServiceKey = serviceKey;
            }
        }
    }

    /**
     * Stores the options on the current-step field keyed s, then asks the first DynamicFields
     * child of its view to restore its preselected option. The current step must be stored,
     * because looping over a missing list throws.
     */
    void setDynamicOptions(DynamicOptions options, String s) {

        for (FormData formData : formMemory.get(getCurrentStep() + serviceKey)) {
            if (s.equals(formData.getKey())) {
                formData.dynamicOptions = options;
                FormFieldView g = (FormFieldView) formData.getView();
                for (int i = 0; i < g.getChildCount(); i++) {
                    View view = g.getChildAt(i);
                    if (view instanceof DynamicFields) {
                        ((DynamicFields) view).restorePreselected();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Tracks the backend error together with service type, title and key. Then it shows field
     * errors for each step from currentStep down to 1 under the current key, focusing only the
     * first matched field, and shows the action button again. Errors are shown only when the
     * current step, or the one before it, is stored.
     */
    public void handleBackendErrors(GaltetiaOneErrorResponse error) {

        BaseTrackObject trackObject = new ActionTrackObject("Backend errors");

        trackObject.addCustomParameter("service_type", serviceType);
        trackObject.addCustomParameter("service_name", FormService.serviceTitle);
        trackObject.addCustomParameter("service_key", serviceKey);

        Tracker.ServiceFormTracking.trackSubmission(trackObject, error);

        boolean showToast = true;
        if (formMemory.containsKey(currentStep + serviceKey)) {
            int value = currentStep;
            while (value > 0) {
                // Example: with currentStep 3, errors are applied to steps 3, 2 and 1 in that
                // order.
                showToast = applyErrors(value, serviceKey, error.getErrorsMap(), showToast);
                value--;
            }
        }
        else if(formMemory.containsKey(currentStep-1 + serviceKey)){
            int value = currentStep;
            while (value > 0) {
                showToast = applyErrors(value, serviceKey, error.getErrorsMap(), showToast);
                value--;
            }
        }
        setActionVisibility(View.VISIBLE);
    }

    /**
     * Builds a payload from every stored step in formMemory's index order. For each list whose
     * first field has non-empty request JSON, it adds that JSON as a segment and puts every
     * field's key and input value, plus any dynamic options, into the payload map. A key repeated
     * in a later list overwrites the earlier value.
     */
    FormPayload buildPayload() {
        Gson gson = new Gson();
        FormPayload payload = new FormPayload();
        if (formMemory.size() > 0) {
            for (int i = 0; i < formMemory.size(); i++) {
                ArrayList<FormData> objects = formMemory.valueAt(i);
                if (null != objects && objects.size() > 0) {
                    FormData baseFormData;
                    if ((baseFormData = objects.get(0)) != null) {
                        String json = baseFormData.getJsonForRequest();
                        if (json != null && !json.isEmpty()) {
                            payload.getFormSegments().add(GsonInstrumentation.fromJson(gson, json, JsonElement.class));
                            for (FormData object : objects) {
                                if (object.dynamicOptions != null) {
                                    payload.addNewDynamicOptions(object.getKey(), object.dynamicOptions);
                                }
                                payload.getpayload().put(object.getKey(), object.getInputValue());
                            }
                        }
                    }
                }
            }
        }
        GsonInstrumentation.toJson(new Gson(), payload);
        return payload;
    }


    // Makes the highest consecutive step stored for the current service key the current step.
    public int findLastStep() {
        // Counting starts at 1 and stops at the first gap: with "1k", "2k" and "4k" stored,
        // currentStep becomes 2. With none stored, currentStep is unchanged.
        int i = 1;
        while (formMemory.containsKey(i + serviceKey)) {
            currentStep = i;
            i++;
        }
        return currentStep;
    }

    /**
     * Drops every stored step after the current one, then returns the FormHost enclosing the
     * deepest visible group under the current step's first field. If any current-step field is
     * hidden, the previous step's list is used instead. Returns null when no list is found or the
     * view found has no parent.
     */
    public FormHost findFormHost() {
        int i = getCurrentStep() + 1;
        // Example: currentStep 2 with "2k", "3k" and "4k" stored removes "3k" and "4k".
        while (formMemory.containsKey(i + serviceKey)) {
            formMemory.remove(i + serviceKey);
            i++;
        }


        ArrayList<FormData> tempArray = formMemory.get(getCurrentStep() + serviceKey);

        // Each hidden field switches to the previous step's list, while the loop keeps going
        // through the original list.
        if (null != tempArray && !tempArray.isEmpty())
            for (FormData fieldData : tempArray)
                if (fieldData.getView().getVisibility() != View.VISIBLE)
                    tempArray = formMemory.get(getCurrentStep() - 1 + serviceKey);

        //find the last visible View
        View lastFocusedView = null;
        if (tempArray != null)
            lastFocusedView = findLastVisibleGroup((ViewGroup) tempArray.get(0).getView());

        FormHost formHost = null;
        if (lastFocusedView != null && lastFocusedView.getParent() != null) {
            ViewParent parent = lastFocusedView.getParent();

            // Climbs from the view to the nearest FormHost ancestor.
            while (!(parent instanceof FormHost)) {
                parent = parent.getParent();
            }
            formHost = (FormHost) parent;
        }
        return formHost;
    }

    public FormData getCurrentFormData() {
        return currentFormData;
    }

    public boolean hasCurrencyGroup() {
        return hasCurrencyGroup;
    }

    /**
     * Returns true when the current step contains a STOPPER field.
     */
    public boolean hasStopper() {
        if (null != formMemory && formMemory.containsKey(currentStep + serviceKey)) {
            for (FormData formData : formMemory.get(currentStep + serviceKey)) {
                if (FieldType.STOPPER.equals(formData.getTemplate())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles each container that FormService returns. A container whose first element has no key
     * is the answer to a submit: loading and OTP fields stop and, with no rewind pending,
     * continueForm sends the submit. A pending submit followed by a keyed container is dropped.
     * Then the host becomes the FormHost around the last visible field, and buildFields shows the
     * container.
     */
    public void onContainerLoaded(FormContainer container) {

        if (!requestAgainStep) {
            // get(0) requires the container to hold at least one element.
            if (container.getFormElement().get(0).getKey() == null) {
                waitingForSubmit = true;
                stopLoadingFields();
                stopOtpFields();
            }
        }

        if (waitingForSubmit && !requestAgainStep) {
            if (container.getFormElement().get(0).getKey() == null) {
                continueForm();
            } else {
                waitingForSubmit = false;
            }
        }

        if (requestAgainStep) {
            waitingForSubmit = false;
            requestAgainStep = false;

            // find the host of the last visible field
            FormHost lastFormHost = findFormHost();
            // Runs after findFormHost, which trims the steps after the rewound currentStep, and
            // before buildFields.
            updateStepFromContainer(container);

            if (lastFormHost != null) {
                formHost = lastFormHost;
            }
            buildFields(container);
        } else {
            // find the host of the last visible field
            FormHost lastFormHost = findFormHost();
            if (lastFormHost != null) {
                formHost = lastFormHost;
            }
            buildFields(container);
        }
    }

    /**
     * Forwards the result only to the view that opened the activity. A NumberParseException from
     * phone-number parsing is printed and goes no further.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultHandler != null)
            try {
                activityResultHandler.onActivityResult(requestCode, resultCode, data);
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (activityResultHandler != null) {
            activityResultHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** A form built without a loading animation (the card screens' forms) shows none. */
    @Override
    public boolean isLoadingShown() {
        return loadingAnimation != null && loadingAnimation.isAnimating();
    }

    /**
     * Reloads the current step with the current host when serviceKey is set and differs from
     * lastServiceKey; a successful login calls it.
     */
    public void retryLastStep() {
        if (serviceKey != null && !serviceKey.equals(lastServiceKey))
            loadStep(currentStep, serviceKey, formHost);
    }

    @Override
    public void openActivityForResult(View v, Intent i, int requestCode) {
        // The previous handler is always cleared. The view becomes the handler only if it
        // implements ActivityResultHandler, and nothing starts without an activity or with request
        // code -1.
        activityResultHandler = null;
        if (v instanceof ActivityResultHandler) {
            activityResultHandler = (ActivityResultHandler) v;
            if (activity != null && requestCode != -1) {
                activity.startActivityForResult(i, requestCode);
                Tracker.track(new com.galtetia.one.tracking.trackObjects.ActionTrackObject("Contacts opened"));
            }
        }
    }

    /**
     * A step already in memory is shown again through refreshFields, taking its step count from
     * its first field. A missing step clears the host's field slot, shows loading, makes step and
     * key current, and asks FormService for that step with "{}" as the payload.
     */
    @Override
    public void loadStep(int step, String key, FormHost v) {
        active = true;
        formHost = v;
        if (formMemory.containsKey(step + key)) {
            ArrayList<FormData> objects = formMemory.get(step + key);
            // Switching to another service key at step 1 loads that key's repeat order; the cast
            // requires the activity to be a FormActivity.
            if (step == 1 && !key.equals(serviceKey)) {
                ((FormActivity) activity).loadRepeatOrderByKey(key);
            }

            if (objects != null) {
                if (!objects.isEmpty()) {
                    totalSteps = objects.get(0).getStepCount();
                    refreshFields(objects);
                } else {
                    ready = true;
                }
            } else {
                ready = true;
            }
        } else {
            v.addFieldView(null, null);
            showLoading();
            serviceKey = key;
            currentStep = step;
            FormService.getInstance().loadFormFromServiceKey(false, serviceType, currentStep, key, "{}",
                    BaseActivity.Companion.isNetworkAvailable());
        }
    }

    /**
     * Validates steps 1 to limit under serviceKey and leaves the outcome in this.valid and the
     * merged request in payloadJson. In normal mode each stored step is validated and its segment
     * appended in order. Validation stops at the first step that triggers a rewind and drops the
     * steps after the rewound one. Invalid fields are tracked as one frontend-error event. In edit
     * mode only the last consecutive step is validated, into the manager's own formPayload.
     */
    public void validateSteps(int limit, String serviceKey) {
        int i;
        boolean valid = true;
        FormPayload formPayload = new FormPayload();

        Gson gson = new Gson();

        if (!forEdit) {
            ArrayList<String> errorFields = new ArrayList<>();
            valid = true;
            boolean showToast = true;
            boolean freeze = false;
            for (i = 1; i <= limit; i++) {
                if (formMemory.containsKey(i + serviceKey)) {
                    // The && short-circuits: after the first invalid step, later steps are not
                    // validated and their values are not copied, though their segments are still
                    // appended.
                    valid = valid && validateFields(i, serviceKey, showToast, formPayload, freeze, errorFields);
                    if (requestAgainStep) {
                        appendSegmentIfReached(limit, serviceKey, formPayload, gson, false);
                        // Example: a rewind to step 1 with limit 3 removes "2k" and "3k"; the
                        // rewound step itself stays stored.
                        for (int c = currentStep; c <= limit; c++) {
                            if (c > currentStep) {
                                formMemory.remove(c + serviceKey);
                            }
                        }
                        break;
                    }
                    appendSegment(i, serviceKey, formPayload, gson, valid);

                    if (requestAgainStep) {
                        if (i > currentStep) {
                            formMemory.remove(i + serviceKey);
                        }
                    }
                    // showToast follows valid, so only the first invalid step may move focus.
                    showToast = valid;
                }
            }
            //frontend error
            if (!errorFields.isEmpty()) {
                BaseTrackObject baseObject = new ActionTrackObject("Frontend errors");
                baseObject.addCustomParameter("service_type", serviceType);
                baseObject.addCustomParameter("service_name", FormService.serviceTitle);
                baseObject.addCustomParameter("service_key", this.serviceKey);
                Tracker.ServiceFormTracking.trackSubmissionErrors(baseObject, errorFields);
            }
        } else {
            // In edit mode only the highest consecutive stored step is validated.
            i = findLastStep();
            if (formMemory.containsKey(i + serviceKey)) {
                boolean b = validateFields(i, serviceKey, true, this.formPayload, false, new ArrayList<>());
                valid = false;
                if (b) {
                    valid = true;
                }

                if (valid) {
                    payloadJson = GsonInstrumentation.toJson(gson, this.formPayload);

                } else {
                    payloadJson = GsonInstrumentation.toJson(gson, this.formPayload);

                }
            }
        }
        this.valid = valid;
    }

    @Override
    public void releaseControllers() {
        // Releases the controller of every stored field across all steps.
        for (int i = 0; i <= formMemory.size() - 1; i++) {
            for (FormData formData : formMemory.get(formMemory.keyAt(i))) {
                if (formData.getController() != null) {
                    formData.getController().release();
                }
            }
        }
    }

    /**
     * Posts the focus change so it runs after pending layout, focusing the parent before the view.
     * Any exception, such as a parent that is not a ViewGroup, is recorded in Crashlytics instead
     * of thrown.
     */
    public void focusView(View v) {
        v.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ((ViewGroup) v.getParent()).requestFocusFromTouch();
                    v.requestFocusFromTouch();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    @Override
    public void onContinue() {
        continueForm();
    }

    /**
     * The form's first fields (stored under "0") in one vertical layout that the screen adds to
     * its content; the later steps grow inside those fields. Null before a form is built.
     */
    public ViewGroup getFormLayout() {
        // Built only once; later calls return the same layout even when "0" is stored again.
        if (formLayout == null && activity != null && formMemory.containsKey("0")) {
            formLayout = new LinearLayout(activity);
            formLayout.setOrientation(LinearLayout.VERTICAL);
            for (FormData formData : formMemory.get("0")) {
                formLayout.addView(formData.getView());
            }
        }
        return formLayout;
    }

    /**
     * The backend refuses the service on this device: the form stops loading and its buttons lead
     * back to home.
     */
    public void handleUnsupportedDevice() {
        hideProgress();
        showBackToHome();
    }

    /**
     * After a submit click the screen takes its buttons off the form; they are bound again by the
     * next form event or when the screen resumes.
     */
    public void reset() {
        attached = false;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * The screen changed the payload outside the form (a voucher): the form validates and submits
     * that one from now on.
     */
    public void updatePayload(String payload) {
        payloadJson = payload;
        formPayload = parsePayload();
    }

    public void setWaitingForSubmit(boolean waitingForSubmit) {
        this.waitingForSubmit = waitingForSubmit;
    }

    /**
     * A screen that builds its steps' fields itself hands the manager the current step's fields:
     * they become that step's fields and the step the current one.
     */
    public void updateForm(java.util.List<FormData> fields, int step) {
        // The fields are copied into a new list, so later changes to the caller's list do not
        // reach memory.
        formMemory.put(step + serviceKey, new ArrayList<>(fields));
        setLastStep(step);
    }

    /** Whether a submit waits for the form to become valid. */
    public boolean isWaitingForSubmit() {
        return waitingForSubmit;
    }

    /**
     * Removes from the step given as fieldId the fields that depend on fieldData, directly or
     * through other dependents. When fieldData was modified, every stored step after its own step
     * is dropped too. Example: a modified field of step 2 with "3k" and "4k" stored removes both.
     */
    @Override
    public void removeDependentFields(int fieldId, FormData fieldData) {
        ArrayList<FormData> arrayList = formMemory.get(fieldId + serviceKey);
        ArrayList<FormData> fieldDatas = new ArrayList<>();
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                FormData formData = arrayList.get(i);
                if (formData.isDependent() && formData.getParentField() == fieldData) {
                    fieldDatas.add(arrayList.get(i));
                }
            }
            addDependentFields(fieldDatas, arrayList);
            arrayList.removeAll(fieldDatas);
        }
        if (fieldData.isModified()) {
            int i = fieldData.getStep() + 1;
            while (formMemory.containsKey(i + serviceKey)) {
                formMemory.remove(i + serviceKey);
                i++;
            }
        }
    }

    @Override
    public void updateTargets(ArrayList<FormContainer.Form.FormTarget> targets, String value) {
        // Only fields whose first child is a StepResultListener and whose key matches a target name
        // receive the value. Exceptions are ignored.
        try {
            if (null != formMemory && formMemory.containsKey(currentStep + serviceKey)) {
                for (FormData formData : formMemory.get(currentStep + serviceKey)) {
                    if (formData.getView() != null &&
                            ((FormFieldView) formData.getView()).getChildAt(0) instanceof StepResultListener) {
                        for (FormContainer.Form.FormTarget target : targets) {
                            if (target.getTargetName().equals(formData.getKey())) {
                                ((StepResultListener) ((FormFieldView) formData.getView()).getChildAt(0)).runTargetAction(value);
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            //Nothing to do
        }
    }

    public void setActivityResultHandler(ActivityResultHandler handler) {
        activityResultHandler = handler;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    public FormMemory<String, ArrayList<FormData>> getFormContainerMemory() {
        return formMemory;
    }

    @Override
    public androidx.appcompat.app.AlertDialog showDialog(String title, String message,
                                       String positiveButtonText, String negativeButtonText,
                                       MessageDialogs.Callback callback) {
        return MessageDialogs.show(activity, title, message, positiveButtonText, negativeButtonText, callback);
    }

    public void setShouldHideKeyboard(boolean shouldHideKeyboard) {
        this.shouldHideKeyboard = shouldHideKeyboard;
    }

    @Override
    public boolean isForEdit() {
        return forEdit;
    }

    @Override
    public void requestPermissions(View v, String[] permissions, int requestCode) {
        // The cast throws ClassCastException unless the view implements ActivityResultHandler.
        // Runtime permission requests exist from API 23 (M), so below it nothing is requested.
        activityResultHandler = (ActivityResultHandler) v;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Looks in the current field's view for a child tagged "H" plus serviceKey. When that child is
     * a HorizontalOptionsView and the current step is not stored, its selection is cleared.
     * currentFormData must be set.
     */
    public void updateTagView() {
        ViewGroup view = (ViewGroup) currentFormData.getView();
        View view2 = null;
        if (view != null) {
            view2 = view.findViewWithTag("H" + serviceKey);
        }
        if (view2 instanceof HorizontalOptionsView && !formMemory.containsKey(currentStep + serviceKey)) {
            ((HorizontalOptionsView) view2).clearSelection();
        }
    }

    @Override
    public String getPayloadValue(String key) {
        // Reads from payloadJson rather than formPayload, so a value set through putOptionValue
        // shows up only once payloadJson is rewritten. Returns "" when the parse gives null or the
        // key is absent.
        FormPayload payload = parsePayload();
        if (payload != null) {
            for (Map.Entry<String, String> entry : payload.getpayload().entrySet()) {
                if (key != null && key.equals(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return "";
    }

    @Override
    public synchronized void requestLocation(LocationResultCallback callback, ActivityResultHandler handler) {
        // Runs the lookup on the UI thread, passing this manager both as manager and as form
        // manager.
        activity.runOnUiThread(new LocationRunnable(this, callback, handler, this));
    }

    @Override
    public void showBackToHome() {
        if (activity instanceof FormActivity) {
            ((FormActivity) activity).showBackToHomeButton();
        }
    }

    @Override
    public void setActionVisibility(int visibility) {
        // Fades the button and shadow only when the visibility really changes; without an action
        // button nothing happens.
        if (actionButton != null && actionButton.getVisibility() != visibility) {
            ViewAnimations.fadeVisibility(actionButton, visibility, 0, 1, ANIMATION_DURATION);
            ViewAnimations.fadeVisibility(actionShadow, visibility, 0, 1, ANIMATION_DURATION);
        }
    }

    /**
     * Keeps the given payload and sends it for the order summary.
     */
    public void submitPayload(String payload) {
        payloadJson = payload;
        FormService.getOrderSummary(activity, true, serviceKey, payload, phoneNumber,
                BaseActivity.Companion.isNetworkAvailable(), true, dynamicUrl);
    }

    /**
     * Requests the options of fieldName, sending the payload built from every stored step. The
     * field and its targets are cleared and the host form emptied first. ResponseCallback then
     * stores the answer or offers a retry. formHost must be set.
     */
    @Override
    public void loadDynamicOptions(String stepKey, String fieldName) {
        FormPayload payload = buildPayload();
        String s = GsonInstrumentation.toJson(new Gson(), payload);
        clearField(fieldName);
        formHost.clearForm();
        showLoading();
        FormService.loadOptions(stepKey, fieldName, s, new ResponseCallback(this, fieldName, stepKey));
    }

    /**
     * Returns false while totalSteps is -1. Example: step 2 of 3 with no submit pending gives
     * true.
     */
    public boolean canAdvance() {
        return totalSteps != -1 && (!(waitingForSubmit
                && currentStep == totalSteps)
                || !(totalSteps > 1
                && currentStep < totalSteps));
    }

    @Override
    public void hideKeyboard() {
        // Hides the keyboard only after setShouldHideKeyboard(true), while a child of
        // containerView has focus and the keyboard accepts text.
        if (containerView != null && containerView.getFocusedChild() != null
                && inputMethodManager.isAcceptingText() && shouldHideKeyboard) {
            inputMethodManager.toggleSoftInputFromWindow(containerView.getFocusedChild()
                    .getWindowToken(), InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void addField(final FormData fieldData) {
        // Makes the field's step current and appends the field to that step's stored list. Skipped
        // fields are ignored, and so is a step not yet stored.
        currentStep = fieldData.getStep();
        final ArrayList<FormData> arrayList = formMemory.get(currentStep + serviceKey);
        if (arrayList != null && !fieldData.isSkipped()) {
            arrayList.add(fieldData);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return PermissionUtil.hasPermission(activity, permission);
    }

    @Override
    public void refreshActionButton() {
        if (activity instanceof FormActivity) {
            ((FormActivity) activity).updateActionButton((currentStep == totalSteps));
        }
    }

    @Override
    public void setLastStep(int step) {
        currentStep = step;
    }

    @Override
    public void addFormView(View view, FormData parent) {
        // A given parent becomes the owner recorded with this view and with later views; the null
        // key leaves lastServiceKey unchanged.
        if (parent != null) {
            currentFormData = parent;
        }
        setFocusedView(view, null);
    }

    @Override
    public void clearForm() {
        if (formHost != null) {
            formHost.clearForm();
        }
    }

    @Override
    public void resetToStep(int step, String subId) {
        // Drops stored steps after step under subId, or under the current key when subId is null.
        // The host then removes their views, step becomes current, and validation re-runs up to
        // it.
        String key = subId != null ? subId : serviceKey;
        for (int next = step + 1; formMemory.containsKey(next + key); next++) {
            formMemory.remove(next + key);
        }
        if (formHost != null) {
            formHost.resetFrom(step);
        }
        setLastStep(step);
        areStepsValid(step, key);
    }

    @Override
    public void resetFrom(int step) {
        if (formHost != null) {
            formHost.resetFrom(step);
        }
    }

    @Override
    public void goBack() {
        activity.onBackPressed();
    }

    @Override
    public int getStepOf(FieldType template) {
        // Returns the step of the first field with the template, searching in formMemory's index
        // order, or -1 when none matches.
        for (int i = 0; i < formMemory.size(); i++) {
            for (FormData field : formMemory.valueAt(i)) {
                if (field.getTemplate() == template) {
                    return field.getStep();
                }
            }
        }
        return -1;
    }

    private ArrayList<FormData> currentFields() {
        ArrayList<FormData> fields = formMemory.get(currentStep + serviceKey);
        // Never returns null, so the lookups below also work on a step not yet stored.
        return fields != null ? fields : new ArrayList<>();
    }

    @Override
    public FormData findFirstField(FieldType template) {
        for (FormData field : currentFields()) {
            if (field.getTemplate() == template) {
                return field;
            }
        }
        return null;
    }

    @Override
    public FormData findField(FieldType template, int id) {
        boolean afterField = false;
        for (FormData field : currentFields()) {
            if (afterField && field.getTemplate() == template) {
                return field;
            }
            if (field.getId() == id) {
                afterField = true;
            }
        }
        return null;
    }

    @Override
    public boolean isLastField(int id) {
        ArrayList<FormData> fields = currentFields();
        return !fields.isEmpty() && fields.get(fields.size() - 1).getId() == id;
    }

    @Override
    public void clearField(FormData field) {
        field.setValue(null);
        // A view that handles activity results is reset along with the cleared value.
        if (field.getView() instanceof ActivityResultHandler) {
            ((ActivityResultHandler) field.getView()).reset();
        }
    }

    @Override
    public void putOptionValue(String key, String value) {
        // Creates the payload and its map on demand, so a value can be put before any validation;
        // the LinkedHashMap keeps insertion order.
        if (formPayload == null) {
            formPayload = new FormPayload();
        }
        if (formPayload.getpayload() == null) {
            formPayload.setPayload(new java.util.LinkedHashMap<>());
        }
        formPayload.getpayload().put(key, value);
    }

    @Override
    public void submitStep(int step, String action) {
        // Records the chosen action under "action", moves to step and continues the form.
        putOptionValue("action", action);
        setLastStep(step);
        continueForm();
    }

    @Override
    public void showLoginRequired() {
        // Success retries the current step; failure only hides the loading animation.
        SessionManager.login(activity.getTrackingCategory(), new AuthorizationCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                retryLastStep();
            }

            @Override
            public void onFailure(MyGaltetiaError error) {
                hideProgress();
            }
        });
    }

    /**
     * Verifies whether all the forms in memory up to the given step are valid.
     *
     * @param limit
     * @param key
     * @return true if every stored step is valid
     */
    @Override
    public boolean areStepsValid(int limit, String key) {
        FormPayload payload = new FormPayload();
        boolean flag = true;
        for (int i = 1; i <= limit; i++) {
            if (formMemory.containsKey(i + key)) {
                // Uses a throwaway payload and never moves focus, but a modified field can still
                // rewind currentStep and set requestAgainStep.
                flag = flag && validateFields(i, key, false, payload, false, new ArrayList<>());
            }
        }
        return flag;
    }

    /**
     * Clears the selection and dynamic options of the current-step field named fieldName, then
     * clears each of its targets the same way, recursively. Example: "country" with target "city"
     * clears both. A null entry reached in the list ends the search.
     */
    void clearField(String fieldName) {
        ArrayList<FormData> formData = formMemory.get(currentStep + serviceKey);
        for (FormData fieldData : formData) {
            if (fieldData == null) {
                return;
            }
            if (fieldName.equals(fieldData.getKey())) {
                FormFieldView fieldView = (FormFieldView) fieldData.getView();
                for (int i = 0; i < fieldView.getChildCount(); i++) {
                    View view = fieldView.getChildAt(i);
                    if (view instanceof DynamicFields) {
                        ((DynamicFields) view).clearSelection();
                        fieldData.dynamicOptions = null;
                        break;
                    }
                }

                for (FormContainer.Form.FormTarget formTarget : fieldData.getTargets()) {
                    if (formTarget != null) {
                        clearField(formTarget.getTargetName());
                    }
                }

                break;
            }
        }
    }

    /**
     * Main step advance, used by the screen, by onContinue and by steps that need no input. It
     * validates steps up to currentStep, then either sends a pending submit for the order summary,
     * requests the next step of a multi-step form, or, on the last step, marks a submit pending
     * and sends the payload, whose keyless answer onContainerLoaded turns into the submit. Invalid
     * input rebinds the screen's buttons. Exceptions are reported to Crashlytics.
     */
    public boolean continueForm() {
        try {
            if (active) {
                if (serviceKey != null && !serviceKey.isEmpty()) {
                    validateSteps(currentStep, serviceKey);

                    // An invalid form cancels any pending submit.
                    if (!valid) {
                        waitingForSubmit = false;
                    }

                    if (!forEdit) {
                        if (waitingForSubmit) {
                            if (payloadJson != null) {
                                activity.setInteractionEnabled(false);
                                FormService.getOrderSummary(activity, false, serviceKey, payloadJson, phoneNumber, BaseActivity.Companion.isNetworkAvailable(), false, dynamicUrl);
                                setWaitingForSubmit(false);
                            }
                        } else {
                            // Example: step 1 of 3 and valid requests step 2 and hides the action
                            // button; step 3 of 3 goes to the branch below.
                            if (totalSteps > 1 && currentStep < totalSteps && valid) {
                                if (payloadJson != null) {
                                    setActionVisibility(View.GONE);
                                    showLoading();
                                    FormService.getInstance().loadFormFromServiceKey(false, serviceType, currentStep, serviceKey, payloadJson,
                                            BaseActivity.Companion.isNetworkAvailable());
                                }
                            } else {
                                if (valid) {
                                    if (payloadJson != null) {
                                        setWaitingForSubmit(true);
                                        activity.setInteractionEnabled(false);
                                        FormService.getInstance().loadFormFromServiceKey(false, serviceType, currentStep, serviceKey, payloadJson,
                                                BaseActivity.Companion.isNetworkAvailable());
                                    }
                                } else if (activity instanceof FormActivity) {
                                    ((FormActivity) activity).bindClickListeners();
                                }
                            }
                        }
                    } else {
                        if (valid) {
                            if (payloadJson != null) {
                                activity.setInteractionEnabled(false);
                                FormService.getOrderSummary(activity, true, serviceKey, payloadJson, phoneNumber,
                                        BaseActivity.Companion.isNetworkAvailable(), false, dynamicUrl);
                                setWaitingForSubmit(false);
                            }
                        } else if (activity instanceof FormActivity) {
                            ((FormActivity) activity).bindClickListeners();
                        }
                    }
                }
            }
            // A started form with no payload to send shows the way back to home.
            if (currentStep != 0 && serviceKey != null && !serviceKey.isEmpty() && (payloadJson == null || payloadJson.isEmpty())) {
                showBackToHome();
            }
        } catch (Exception e) {
            try {
                reportError();
            } catch (Exception e1) {
                FirebaseCrashlytics.getInstance().recordException(e1);
            }
        }
        return valid;
    }

    /**
     * Every setter returns the builder. build() runs the constructor, which builds the first
     * fields at once, so container and forEdit must be set before calling it.
     */
    public static class Builder {

        BaseActivity activity;
        String serviceType;
        private String preselectedServiceId;
        private FormContainer container;
        private FormPayload payload;
        private InputMethodManager inputMethodManager;
        ViewGroup containerView;
        boolean forEdit = false;
        ScrollView scrollView;
        LottieAnimationView loadingAnimation;
        DynamicUrl dynamicUrl;

        public DynamicFormManager build() {
            DynamicFormManager dynamicFormManager = new DynamicFormManager(this);
            return dynamicFormManager;
        }

        public Builder loadingAnimation(LottieAnimationView loadingAnimation) {
            this.loadingAnimation = loadingAnimation;
            return this;
        }

        public Builder activity(BaseActivity activity) {
            this.activity = activity;
            return this;
        }

        public Builder serviceType(String serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        public Builder container(FormContainer container) {
            this.container = container;
            return this;
        }

        public Builder containerView(ViewGroup containerView) {
            this.containerView = containerView;
            return this;
        }

        public Builder payload(FormPayload payload) {
            this.payload = payload;
            return this;
        }

        public Builder inputMethodManager(InputMethodManager inputMethodManager) {
            this.inputMethodManager = inputMethodManager;
            return this;
        }

        public Builder forEdit(boolean forEdit) {
            this.forEdit = forEdit;
            return this;
        }

        public Builder dynamicUrl(DynamicUrl dynamicUrl) {
            this.dynamicUrl = dynamicUrl;
            return this;
        }

        public Builder scrollView(ScrollView scrollView) {
            this.scrollView = scrollView;
            return this;
        }

        public Builder preselectedServiceId(String preselectedServiceId) {
            this.preselectedServiceId = preselectedServiceId;
            return this;
        }

    }
}
