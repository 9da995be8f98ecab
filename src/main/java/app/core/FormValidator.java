package app.core;

import com.galtetia.one.model.form.FormContainer;

import java.util.ArrayList;

/**
 * Validates a field's value against its form validators and hands the first error (empty when
 * valid) to the field; the validation of {@link AnalyticsTracker3}.
 */
public final class FormValidator {

    private FormValidator() {
    }

    public static void validate(String reference, String value, ArrayList<FormContainer.Form.Validator> validators,
                                ActivityResultHandler handler) {
        AnalyticsTracker3.validate(reference, value, validators, handler);
    }
}
