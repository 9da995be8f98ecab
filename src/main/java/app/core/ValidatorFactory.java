/*
 * Builds input validators for a form field from its validator definitions. The createValidators
 * method walks the definitions, sends money and date types to their builders, ignores other types,
 * and stores each built validator under its own key. Both builders read case-insensitive currency
 * and decimals options, attach the text watcher and weak references to the edit text and input
 * layout, and build with a fixed mask type.
 */
package app.core;

import android.text.TextWatcher;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.galtetia.one.model.form.FormContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ValidatorFactory {

    /**
     * Builds a date-mask validator. Returns null when the options list is null or when a decimals
     * option is not an integer.
     */
    @Nullable
    private static Validator createDateValidator(FormContainer.Form.Validator validator, AppCompatEditText editText,
                                                 TextInputLayout textInputLayout, TextWatcher textWatcher) {
        Validator result = null;
        try {
            // Stays empty when no currency option is present; if the option repeats, the last one
            // wins.
            String currency = "";
            ArrayList<FormContainer.Form.Validator.Options> options = validator.getOptions();
            if (options != null) {
                for (FormContainer.Form.Validator.Options option : options) {
                    if (option.getOption().toLowerCase().equals("currency")) {
                        currency = option.getValue();
                    }
                    if (option.getOption().toLowerCase().equals("decimals")) {
                        int decimals = Integer.valueOf(option.getValue());
                    }
                }
                result = new Validator.Builder()
                        .setCurrency(currency)
                        .setTextWatcher(textWatcher)
                        .setEditText(new WeakReference<>(editText))
                        .setInputLayout(new WeakReference<>(textInputLayout))
                        .build(Validator.MaskType.MASK_DATE);
            }
        } catch (NumberFormatException nfe) {
        }
        return result;
    }

    /**
     * Builds a money-mask validator with the parsed currency and decimal count. Returns null when
     * the options list is null or a decimals value fails to parse; for example, "two" throws
     * NumberFormatException, which is caught.
     */
    @Nullable
    private static Validator createMoneyValidator(FormContainer.Form.Validator validator, AppCompatEditText editText,
                                                  TextInputLayout textInputLayout, TextWatcher textWatcher) {
        Validator result = null;
        try {
            String currency = "";
            // Defaults to 0 when no decimals option is given.
            int decimals = 0;
            ArrayList<FormContainer.Form.Validator.Options> options = validator.getOptions();
            if (options != null) {
                for (FormContainer.Form.Validator.Options option : options) {
                    if (option.getOption().toLowerCase().equals("currency")) {
                        currency = option.getValue();
                    }
                    if (option.getOption().toLowerCase().equals("decimals")) {
                        decimals = Integer.valueOf(option.getValue());
                    }
                }
                result = new Validator.Builder()
                        .setCurrency(currency)
                        .setTextWatcher(textWatcher)
                        .setEditText(new WeakReference<>(editText))
                        .setInputLayout(new WeakReference<>(textInputLayout))
                        .setDecimals(decimals)
                        .build(Validator.MaskType.MASK_MONEY);
            }
        } catch (NumberFormatException nfe) {
        }
        return result;
    }

    /**
     * Returns an ErrorMap keyed by each validator's key. Definitions whose builder returns null
     * are left out, and an empty list yields an empty map.
     */
    public static ErrorMap<String, Validator> createValidators(ArrayList<FormContainer.Form.Validator> validators,
                                                               AppCompatEditText editText,
                                                               TextInputLayout textInputLayout,
                                                               TextWatcher textWatcher) {
        ErrorMap<String, Validator> result = new ErrorMap<>();
        for (FormContainer.Form.Validator validator : validators) {
            Validator fieldValidator = null;
            switch (validator.getType()) {
                case VALIDATOR_MONEY:
                    fieldValidator = createMoneyValidator(validator, editText, textInputLayout, textWatcher);
                    break;
                case VALIDATOR_DATE:
                    fieldValidator = createDateValidator(validator, editText, textInputLayout, textWatcher);
                    break;
                default:
                    break;
            }
            if (fieldValidator != null) {
                result.put(fieldValidator.getKey(), fieldValidator);
            }
        }
        return result;
    }
}
