package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.galtetia.one.model.form.FormContainer;

import org.greenrobot.eventbus.EventBus;

/**
 * A form field shown as a group of radio buttons: it keeps the field and its host, hears the
 * form's events while it is attached, and takes the chosen option as the field's value.
 */
public class FormRadioGroup extends RadioGroup {

    protected Context context;
    protected FormData formData;
    protected FormHost formHost;

    public FormRadioGroup(Context context, FormData formData, FormHost formHost) {
        super(context);
        this.context = context;
        this.formData = formData;
        this.formHost = formHost;
    }

    public FormRadioGroup(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The option's value becomes the field's value, which then counts as validated; type names the
     * kind of control that chose it (e.g. "RADIO").
     */
    protected void updateValue(FormContainer.Form.Options option, String type) {
        formData.setValue(option.getOptionValue());
        formData.setValidated(option.getOptionValue() != null);
    }
}
