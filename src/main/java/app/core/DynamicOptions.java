package app.core;

import androidx.annotation.Keep;

import com.galtetia.one.model.form.FormContainer;

import java.util.ArrayList;

/**
 * Options of a form field that the server sends when the field is shown (loadOptions).
 */
@Keep
public class DynamicOptions {

    public ArrayList<FormContainer.Form.Options> options;

    public ArrayList<FormContainer.Form.Options> getOptions() {
        return options;
    }
}
