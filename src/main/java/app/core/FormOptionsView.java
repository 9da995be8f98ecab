/*
 * Shows a form's options in a RecyclerView and routes each option choice to the FormHost. The
 * constructor copies the options, validators, key and category out of FormData.
 * handleOptionSelected then clears or replaces the child form, loads a service step, or adds an
 * empty view, depending on the chosen option. It then records a tracking event. The view is
 * subscribed to the default EventBus only while it is attached to a window.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FormOptionsView extends RecyclerView {

    protected final boolean readOnly;
    /**
     * Cleared by blockClicksBriefly and set back to true 30 ms later.
     */
    protected boolean clickAllowed = true;
    protected final FormHost listener;
    protected final ArrayList<FormContainer.Form.Options> formOptions;
    protected final String formIdentifier;
    protected final FormData formData;
    /**
     * The child form created for the latest templated option; its step is removed from the host
     * before a new selection replaces it.
     */
    protected FormData selectedForm;
    protected final String formType;
    protected final ArrayList<FormContainer.Form.Validator> validators;
    protected boolean tracked = false;
    /**
     * When true, handleOptionSelected skips the "Option selected" tracking event.
     */
    protected boolean trackingDisabled = false;


    public FormOptionsView(Context context, FormData formData, FormHost listener) {
        super(context);
        // This constructor always makes the view editable.
        this.readOnly = false;
        this.formOptions = formData.getOptions();
        this.formData = formData;
        this.formIdentifier = formData.getKey();
        this.listener = listener;
        this.formType = formData.getCategory();
        this.validators = formData.getValidators();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }


    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null option clears the form, removes the previous child's step and adds an empty view. A
     * non-empty service key loads a service step instead, without clearing the form. Options with
     * child elements rebuild the form only when the first element has a template; any other case
     * adds an empty view.
     */
    protected void handleOptionSelected(FormContainer.Form.Options selectedOption, String forCategory, String optionTrackingCategory) {
        if (selectedOption == null) {
            listener.clearForm();
            if (selectedForm != null) {
                listener.removeStep(selectedForm.getStep(), formData);
            }
            listener.addFormView(null, null);
        } else if (selectedOption.getServiceKey() != null && !selectedOption.getServiceKey().isEmpty()) {
            if (selectedOption.getServiceKey() != null && !selectedOption.getServiceKey().isEmpty()) {
                // The tag is the plain concatenation, so category "pay" and key "card" give
                // "paycard".
                setTag(forCategory + selectedOption.getServiceKey());
                listener.loadServiceStep(formData.getStep(), selectedOption.getServiceKey(), listener);
            }
        } else if (selectedOption.getFormElements().isEmpty() || selectedOption.getFormElements().size() < 1) {
            listener.addFormView(null, null);
        } else if (selectedOption.getFormElements().get(0).getTemplate() != null) {
            listener.clearForm();
            if (selectedForm != null) {
                listener.removeStep(selectedForm.getStep(), formData);
            }
            for (FormContainer.Form form : selectedOption.getFormElements()) {
                if (form.getTemplate() != null) {
                    // When several elements have templates, each one is added to the host, and
                    // selectedForm ends up holding the last one created.
                    selectedForm = formData.createChild(formData, form);
                    selectedForm.setVisible(true);
                    selectedForm.attachTo(formData);
                    listener.addFormView(selectedForm.getView(), formData);
                    listener.setFormOnMap(selectedForm);
                }
            }

        } else {
            listener.addFormView(null, null);
        }

        if (!trackingDisabled && selectedOption != null) {
            BaseTrackObject trackingObject = new ActionTrackObject("Option selected");
            // The subcategory joins the caller's tracking category with this view's formType, and
            // the label is the option's getLable value.
            trackingObject.addSubCategory(optionTrackingCategory + formType);
            trackingObject.addLabel(selectedOption.getLable());
            Tracker.ServiceFormTracking.track(trackingObject);
        }
    }

    protected void blockClicksBriefly() {
        clickAllowed = false;
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickAllowed = true;
            }
        }, 30);
    }

    /**
     * Called when the view has been attached to a visible hierarchy / window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so the view receives bus events only
        // while it is attached.
        registerEventBus();
    }

    /**
     * Called when the view has been detached from a visible hierarchy / window.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Unregistering happens before super so the view stops receiving events before the detach
        // completes.
        unregisterEventBus();
        super.onDetachedFromWindow();
    }
}
