/*
 * A field is made in two stages: the Builder gathers the backend element and the form context, and
 * build(forEdit) constructs the FormData and at once creates its view in the listener's activity,
 * wrapping the template view chosen by FieldType in a FormFieldView. The template views then write
 * their state back through setValue, setError, setValidated and setKey, and read it through the
 * getters. storeTo files the field in its host's memory under its step and sub id. createChild and
 * attachTo link the fields of option sub-forms to their parent, and the Controller stops a view's
 * timers and event bus registration.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.AuthenticationTemplateView;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.DynamicFields;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.DynamicListView;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.FileUploadView;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.FormTemplateView;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.HtmlMessageView;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.NumberTemplateView;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.OffersDetailView;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.PhoneNumberField;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.PinCodeTemplate;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.PlanView;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.ResendCodeTemplateView;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.SliderTemplate;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.WebviewTemplate;
import com.galtetia.one.model.form.FormContainer;

import java.util.ArrayList;

/**
 * One field of a dynamic form: the element the backend sent (key, template, options, validators,
 * step), the template view built for it, and the state that view reports back (value, error,
 * validated). Form managers keep these per step in their FormMemory and read the values into the
 * request payload.
 */
public class FormData {

    /** Stops and releases the running work of a field view (countdowns of OTP and loading fields). */
    public interface Controller {
        void cancel();

        void release();
    }

    private String key;
    private String title;
    private String label;
    private FieldType template;
    private ArrayList<FormContainer.Form.Options> options;
    private ArrayList<FormContainer.Form.Validator> validators;
    private ArrayList<FormContainer.Form.FormTarget> targets;
    private FormContainer.Form.Prefill prefill;
    private boolean forValidation;
    private boolean editable;
    private boolean mcd;
    private boolean forEdit;
    private String integrityKey;
    private String serviceKey;
    private String jsonForStepRequest;
    private int step;
    private int stepCount;
    private FormListener listener;
    private FormHost host;
    /**
     * Empty for a top-level field. attachTo sets it to the parent's sub id followed by the
     * parent's key.
     */
    private String subId = "";
    /**
     * Each instance takes a fresh id from View.generateViewId(), so no two fields share one.
     */
    private final int id = View.generateViewId();

    private View view;
    private String value;
    private String simpleValue;
    /**
     * Starts empty, and setError turns null into "". So error is never null, and isValid can call
     * isEmpty on it.
     */
    private String error = "";
    private boolean validated;
    /**
     * Set by setValue when the value actually changes. Only setModified clears it.
     */
    private boolean modified;
    /**
     * Fields start visible; setVisible(false) marks them skipped.
     */
    private boolean visible = true;
    private FormData parentField;

    /** Options loaded for this field at run time; they go into the payload's dynamic_options. */
    public DynamicOptions dynamicOptions;

    /**
     * Null lists from the builder become empty lists, so options, validators and targets are never
     * null and the loops over them need no check.
     */
    private FormData(Builder builder) {
        key = builder.key;
        title = builder.title;
        label = builder.label;
        template = builder.template;
        options = builder.options != null ? builder.options : new ArrayList<FormContainer.Form.Options>();
        validators = builder.validators != null ? builder.validators : new ArrayList<FormContainer.Form.Validator>();
        targets = builder.targets != null ? builder.targets : new ArrayList<FormContainer.Form.FormTarget>();
        prefill = builder.prefill;
        forValidation = builder.forValidation;
        editable = builder.editable;
        mcd = builder.mcd;
        integrityKey = builder.integrityKey;
        serviceKey = builder.serviceKey;
        jsonForStepRequest = builder.jsonForStepRequest;
        step = builder.step;
        stepCount = builder.stepCount;
        listener = builder.listener;
        host = builder.host;
        // A value given to the builder is taken as it is and does not count as a modification.
        value = builder.value;
    }

    /**
     * Builds the view that shows this field: a container (the field's FormFieldView, with its
     * title) holding the template view, which asks its form through the container; the later
     * steps' fields are added inside it. Templates without a view of their own (hidden, loading
     * markers, unknown) give null, and the managers skip such fields.
     */
    private View createView(Context context) {
        // No view is made without a context (the builder had no listener) or without a template
        // type.
        if (context == null || template == null) {
            return null;
        }
        FormFieldView container = new FormFieldView.Builder(context).setListener(listener).setTitle(title)
                .setOrientation(LinearLayout.VERTICAL).build();
        View view = createTemplate(context, container);
        // A template type with no view leaves the whole field without a view, rather than with an
        // empty container.
        if (view == null) {
            return null;
        }
        // setRootView is called only once the template exists. The container is what is returned,
        // so getView gives the container, not the template.
        container.setRootView(view);
        return container;
    }

    private View createTemplate(Context context, FormHost formHost) {
        // Several templates share a view: text and number groups both use NumberTemplateView,
        // message and message info use HtmlMessageView, and dynamic list and list group use
        // DynamicListView. Any other type falls to default and yields null.
        switch (template) {
            case TEXT_GROUP:
            case NUMBER_GROUP:
                return new NumberTemplateView(context, this, formHost);
            case OTP_GROUP:
                return new ResendCodeTemplateView(context, this, formHost);
            case PIN:
                return new PinCodeTemplate(context, this, formHost);
            case PHONE_COUNTRY_GROUP:
                return new PhoneNumberField(context, this, formHost);
            case SLIDER:
                return new SliderTemplate(context, this, formHost);
            case FILES:
                return new FileUploadView(context, this, formHost);
            case MESSAGE:
            case MESSAGE_INFO:
                return new HtmlMessageView(context, this, formHost);
            case MESSAGE_ERROR:
                return new ErrorFormView(context, this, formHost);
            case WEBVIEW:
                return new WebviewTemplate(context, this, formHost);
            case AUTHENTICATION_GROUP:
                return new AuthenticationTemplateView(context, this, formHost);
            case OFFER:
                return new OffersDetailView(context, this, formHost);
            case PLANS_GROUP:
                return new PlanView(context, this, formHost);
            case DYNAMIC_LIST:
            case LIST_GROUP:
                return new DynamicListView(context, this, formHost);
            case DYNAMIC_FIELDS:
                return new DynamicFields(context, this, formHost);
            case CHECKBOX:
                return new CheckboxGroupView(context, this, formHost);
            case RADIO_GROUP:
                return new FormRadioOptions(context, this, formHost);
            case HORIZONTAL_GROUP:
                return new HorizontalOptionsView(context, this, formHost);
            case CURRENCY_GROUP:
                return new CurrencyAmountView(context, this, formHost);
            case DATE_GROUP:
                return new $.DateInputView(context, this, formHost);
            default:
                return null;
        }
    }

    /** A field of an option's sub-form, shown under this field in the same step. */
    public FormData createChild(FormData parent, FormContainer.Form form) {
        // The child takes its element data from the sub-form. Its step, step count, keys, request
        // JSON, mcd flag, listener, host and edit mode come from the parent, so it lands in the
        // same step and builds its view in the same activity. It gets no value, so getDefaultValue
        // falls back to its prefill.
        FormData child = new Builder()
                .key(form.getKey())
                .title(form.getTitle())
                .label(form.getLable())
                .template(form.getTemplate())
                .options(form.getOptions())
                .validators(form.getValidators())
                .targets(form.getTargets())
                .prefill(form.getPrefill())
                .editable(form.getEditable())
                .forValidation(form.isForValidation())
                .mcd(parent.mcd)
                .integrityKey(parent.integrityKey)
                .serviceKey(parent.serviceKey)
                .jsonForStepRequest(parent.jsonForStepRequest)
                .step(parent.step)
                .stepCount(parent.stepCount)
                .listener(parent.listener)
                .host(parent.host)
                .build(parent.forEdit);
        // Only the parent link is set here; subId stays empty unless attachTo is called.
        child.parentField = parent;
        return child;
    }

    /** Keeps this field in its host's memory under its step and sub id. */
    public void storeTo(FormHost formHost) {
        if (formHost == null || formHost.getFormContainerMemory() == null) {
            return;
        }
        // int plus String concatenates: step 2 with sub id "" gives "2", and with sub id "plan"
        // gives "2plan", so nested fields get their own list.
        String memoryKey = step + getSubId();
        ArrayList<FormData> list = formHost.getFormContainerMemory().get(memoryKey);
        if (list == null) {
            list = new ArrayList<>();
            formHost.getFormContainerMemory().put(memoryKey, list);
        }
        // FormData does not override equals, so contains compares by identity. Storing the same
        // field twice adds it only once.
        if (!list.contains(this)) {
            list.add(this);
        }
    }

    /**
     * Sub ids chain down the tree. A parent with sub id "" and key "plan" gives its child "plan",
     * and if that child's key is "option", its own child gets "planoption". A null parent clears
     * the link but keeps the old sub id.
     */
    public void attachTo(FormData parent) {
        parentField = parent;
        if (parent != null) {
            subId = parent.getSubId() + parent.getKey();
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden field takes no room in the form. With no
            // view, only the flag changes.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void stop() {
        // Acts only when the field's view is a FormTemplateView: it cancels the timer and marks it
        // not running. For any other view it does nothing.
        if (view instanceof FormTemplateView) {
            ((FormTemplateView) view).cancelTimer();
            ((FormTemplateView) view).timerRunning = false;
        }
    }

    public Controller getController() {
        // Each call returns a new controller bound to this field. cancel only stops the timer;
        // release also unregisters a FormTemplateView from the event bus.
        return new Controller() {
            @Override
            public void cancel() {
                stop();
            }

            @Override
            public void release() {
                stop();
                if (view instanceof FormTemplateView) {
                    ((FormTemplateView) view).unregisterEventBus();
                }
            }
        };
    }

    public void showError(String message) {
        setError(message);
        // A non-empty message makes isValid false. showError(null) clears the error, and isValid
        // is true again as long as value is non-null.
        validated = false;
        // The template view shows it, inside the field's container.
        View template = view;
        // The loop keeps the last child of the container that is an ActivityResultHandler. If the
        // view is not a FormFieldView, the loop does not run and the view itself is tried.
        for (int i = 0; view instanceof FormFieldView && i < ((FormFieldView) view).getChildCount(); i++) {
            template = ((FormFieldView) view).getChildAt(i) instanceof ActivityResultHandler ? ((FormFieldView) view).getChildAt(i) : template;
        }
        // When no ActivityResultHandler is found, nothing is shown, but the error is still stored.
        if (template instanceof ActivityResultHandler) {
            ((ActivityResultHandler) template).onSubmit(message, false);
        }
    }

    // The element as the backend sent it.

    public String getKey() {
        return key;
    }

    /**
     * The value as the field shows it (an amount without its currency), which the template views
     * report with each validation; the key stays the backend's.
     */
    public void setKey(String shownValue) {
        // getSimpleValue returns this until it is set again. Before the first call, getSimpleValue
        // falls back to the input value.
        simpleValue = shownValue;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the label, the same as getLabel.
     */
    public String getCategory() {
        return label;
    }

    /**
     * Returns the key, the same as getKey.
     */
    public String getName() {
        return key;
    }

    public FieldType getTemplate() {
        return template;
    }

    /**
     * getType and getFieldType return the same template as getTemplate.
     */
    public FieldType getType() {
        return template;
    }

    public FieldType getFieldType() {
        return template;
    }

    public ArrayList<FormContainer.Form.Options> getOptions() {
        return options;
    }

    /**
     * Returns the same list as getOptions, not a copy.
     */
    public ArrayList<FormContainer.Form.Options> getFormOptions() {
        return options;
    }

    public ArrayList<FormContainer.Form.Validator> getValidators() {
        return validators;
    }

    /** The validators of one currency: those without a currency and those of that currency. */
    public ArrayList<FormContainer.Form.Validator> getRules(String currencyCode) {
        // Builds a new list on each call, and a validator with no option type applies to every
        // currency. For "EUR", validators tagged null and "EUR" are kept and "USD" ones dropped. A
        // null code keeps only the untagged ones, since equals(null) is false.
        ArrayList<FormContainer.Form.Validator> rules = new ArrayList<>();
        for (FormContainer.Form.Validator validator : validators) {
            if (validator.getOptionType() == null || validator.getOptionType().equals(currencyCode)) {
                rules.add(validator);
            }
        }
        return rules;
    }

    public ArrayList<FormContainer.Form.FormTarget> getTargets() {
        return targets;
    }

    public boolean isRequired() {
        // The field is required when any validator has the required type, so a field without
        // validators is optional.
        for (FormContainer.Form.Validator validator : validators) {
            if (validator.getType() == FieldType.VALIDATOR_REQUIRED) {
                return true;
            }
        }
        return false;
    }

    public boolean isForValidation() {
        return forValidation;
    }

    /**
     * shouldValidate and isActive both return forValidation.
     */
    public boolean shouldValidate() {
        return forValidation;
    }

    public boolean isActive() {
        return forValidation;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isMcd() {
        return mcd;
    }

    public String getIntegrityKey() {
        return integrityKey;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public int getStep() {
        return step;
    }

    public int getStepIndex() {
        return step;
    }

    public int getFormStep() {
        return step;
    }

    public int getStepCount() {
        return stepCount;
    }

    public String getSubId() {
        return subId;
    }

    public int getId() {
        return id;
    }

    /** The first option's value: the action a resend or submit link sends with its step. */
    public String getAction() {
        // With no options the action is "", not null.
        return options.isEmpty() ? "" : options.get(0).getOptionValue();
    }

    public String getJsonForRequest() {
        return jsonForStepRequest;
    }

    /**
     * getJsonForStepRequest and getJson return the same request JSON as getJsonForRequest.
     * setJsonForStepRequest replaces it for this field only.
     */
    public String getJsonForStepRequest() {
        return jsonForStepRequest;
    }

    public String getJson() {
        return jsonForStepRequest;
    }

    public void setJsonForStepRequest(String jsonForStepRequest) {
        this.jsonForStepRequest = jsonForStepRequest;
    }

    // The prefilled or previously entered value.

    public String getDefaultValue() {
        // A non-empty entered value wins, then the prefill's value, then "". For example, value ""
        // with prefill value "ES" gives "ES".
        if (value != null && !value.isEmpty()) {
            return value;
        }
        return prefill != null && prefill.value != null ? prefill.value : "";
    }

    /** The value this user entered for the key last time, kept in Storage. */
    public String getStorageKey() {
        // The key itself is returned; hasCachedValue looks the stored value up under it in
        // Storage.
        return key;
    }

    public boolean hasCachedValue() {
        // A field with a prefill never reports a cached value, whatever Storage holds. Otherwise
        // it needs a key and a non-empty stored value.
        return prefill == null && key != null && !Storage.Preferences.getValue(key).isEmpty();
    }

    /**
     * This and the following has, is, should and uses methods all return hasCachedValue.
     */
    public boolean hasSavedValue() {
        return hasCachedValue();
    }

    public boolean hasStoredValue() {
        return hasCachedValue();
    }

    public boolean hasValue() {
        return hasCachedValue();
    }

    public boolean isSavedLocally() {
        return hasCachedValue();
    }

    public boolean isRestorable() {
        return hasCachedValue();
    }

    public boolean shouldRestoreValue() {
        return hasCachedValue();
    }

    public boolean usesSavedValue() {
        return hasCachedValue();
    }

    // The state the template view reports.

    public View getView() {
        return view;
    }

    public FormHost getHost() {
        // Falls back to the listener when no host was given, so a field built only with a listener
        // still has a host.
        return host != null ? host : listener;
    }

    public FormListener getListener() {
        return listener;
    }

    /** The field's value, "" when it has none (the templates read it as text). */
    public String getValue() {
        // Null becomes "" here, while value() returns the raw field, null included.
        return value != null ? value : "";
    }

    public String value() {
        return value;
    }

    public void setValue(String value) {
        // Null-safe comparison: "5" to "5" leaves modified alone, while null to "" or "5" to null
        // sets it.
        if (value != null ? !value.equals(this.value) : this.value != null) {
            modified = true;
        }
        this.value = value;
    }

    public String getInputValue() {
        return value != null ? value : "";
    }

    public String getSimpleValue() {
        // Falls back to the input value, so a field whose view never called setKey returns its
        // value.
        return simpleValue != null ? simpleValue : getInputValue();
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        // For example, key "amount" with error "Too low" gives "amount: Too low"; with no error
        // the text ends in ": ".
        return key + ": " + error;
    }

    public void setError(String error) {
        this.error = error != null ? error : "";
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    /** Valid once the view validated a value without error. */
    public boolean isValid() {
        // A value with no error counts as valid even before the view validates it, and an empty
        // but non-null value passes too. A null value without validation gives false.
        return validated || (value != null && error.isEmpty());
    }

    public boolean validate() {
        return isValid();
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public FormData getParentField() {
        return parentField;
    }

    public boolean isDependent() {
        // True for fields created by createChild or attached to a non-null parent.
        return parentField != null;
    }

    public boolean isSkipped() {
        return !visible;
    }

    public static class Builder {
        private String key;
        private String title;
        private String label;
        private FieldType template;
        private ArrayList<FormContainer.Form.Options> options;
        private ArrayList<FormContainer.Form.Validator> validators;
        private ArrayList<FormContainer.Form.FormTarget> targets;
        private FormContainer.Form.Prefill prefill;
        /**
         * Fields are validated and editable unless the element says otherwise.
         */
        private boolean forValidation = true;
        private boolean editable = true;
        private boolean mcd;
        private String integrityKey;
        private String serviceKey;
        private String jsonForStepRequest;
        private int step;
        private int stepCount;
        private FormListener listener;
        private FormHost host;
        private String value;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder template(FieldType template) {
            this.template = template;
            return this;
        }

        public Builder options(ArrayList<FormContainer.Form.Options> options) {
            this.options = options;
            return this;
        }

        public Builder validators(ArrayList<FormContainer.Form.Validator> validators) {
            this.validators = validators;
            return this;
        }

        public Builder targets(ArrayList<FormContainer.Form.FormTarget> targets) {
            this.targets = targets;
            return this;
        }

        public Builder prefill(FormContainer.Form.Prefill prefill) {
            this.prefill = prefill;
            return this;
        }

        public Builder forValidation(boolean forValidation) {
            this.forValidation = forValidation;
            return this;
        }

        public Builder editable(boolean editable) {
            this.editable = editable;
            return this;
        }

        public Builder mcd(boolean mcd) {
            this.mcd = mcd;
            return this;
        }

        public Builder integrityKey(String integrityKey) {
            this.integrityKey = integrityKey;
            return this;
        }

        public Builder serviceKey(String serviceKey) {
            this.serviceKey = serviceKey;
            return this;
        }

        public Builder jsonForStepRequest(String jsonForStepRequest) {
            this.jsonForStepRequest = jsonForStepRequest;
            return this;
        }

        public Builder step(int step) {
            this.step = step;
            return this;
        }

        public Builder stepCount(int stepCount) {
            this.stepCount = stepCount;
            return this;
        }

        public Builder listener(FormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder formManager(FormListener listener) {
            // Does the same as listener.
            return listener(listener);
        }

        public Builder host(FormHost host) {
            this.host = host;
            return this;
        }

        /** The value the user entered before, shown again when the step is rebuilt. */
        public Builder value(String value) {
            this.value = value;
            return this;
        }

        /**
         * Builds the field and its template view, in the context of the listener's screen.
         *
         * @param forEdit the field edits a saved form rather than filling a new one
         */
        public FormData build(boolean forEdit) {
            FormData formData = new FormData(this);
            // forEdit is set before createView runs, so it is already in place when the template
            // views receive this field.
            formData.forEdit = forEdit;
            // Without a listener there is no context, and the field ends up with no view.
            Context context = listener != null ? listener.getBaseActivity() : null;
            // The view is built here, once per field, and later getView calls return this same
            // view.
            formData.view = formData.createView(context);
            return formData;
        }
    }
}
