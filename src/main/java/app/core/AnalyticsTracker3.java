/*
 * validate passes the value to firstError, which tries the validators in list order and stops at
 * the first one that fails. For each validator, passes picks the check by type. Length validators
 * also go through failingOptionMessage and lengthWithin to pick the message and check exact
 * lengths. Numbers are read as BigDecimal after commas are removed. The run/track methods differ
 * from validate only in dropping its result. createLengthValidator builds a validator in the shape
 * firstError reads.
 */
package app.core;

import com.galtetia.one.model.form.FormContainer;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Runs the backend's validators of a form field on its value and reports the outcome to the field
 * view: the first failing validator's message, or "" when every validator passes. The reference
 * is what some validators compare with: the region of a phone number, the currency of an amount,
 * or the value of the field a match-field validator names.
 */
public final class AnalyticsTracker3 {

    private AnalyticsTracker3() {
    }

    /** Tells the handler the outcome of the validators; true when the value passes them all. */
    public static boolean validate(String reference, String value, ArrayList<FormContainer.Form.Validator> validators,
                                ActivityResultHandler handler) {
        // firstError returns "" or a message and never null, so isEmpty below cannot throw.
        String message = firstError(reference, value, validators);
        if (handler != null) {
            // The handler gets "" on success. Its default onSubmit chain passes the message on to
            // whichever callback the field view implements.
            handler.onSubmit(message, true);
        }
        return message.isEmpty();
    }

    public static void runValidation(String reference, String value, ArrayList<FormContainer.Form.Validator> validators,
                                     ActivityResultHandler handler) {
        // Like validate, but the pass/fail result is dropped.
        validate(reference, value, validators, handler);
    }

    public static void trackChange(String reference, String value, ArrayList<FormContainer.Form.Validator> validators,
                                   ActivityResultHandler handler) {
        validate(reference, value, validators, handler);
    }

    public static void trackEvent(String reference, String value, ArrayList<FormContainer.Form.Validator> validators,
                                  ActivityResultHandler handler) {
        validate(reference, value, validators, handler);
    }

    public static void trackFormEvent(String reference, String value, ArrayList<FormContainer.Form.Validator> validators,
                                      ActivityResultHandler handler) {
        validate(reference, value, validators, handler);
    }

    public static void trackInput(String reference, String value, ArrayList<FormContainer.Form.Validator> validators,
                                  ActivityResultHandler handler) {
        validate(reference, value, validators, handler);
    }

    public static boolean isValid(String reference, String value, ArrayList<FormContainer.Form.Validator> validators) {
        // Checks the value without notifying any field view.
        return firstError(reference, value, validators).isEmpty();
    }

    /** A length validator between min and max characters, with a message for each bound. */
    public static FormContainer.Form.Validator createLengthValidator(String min, String max, String tooShortMessage,
                                                                   String tooLongMessage) {
        FormContainer.Form.Validator.Options minOption = new FormContainer.Form.Validator.Options();
        minOption.setType(FieldType.VALIDATOR_MIN);
        minOption.setValue(min);
        minOption.setMessage(tooShortMessage);
        FormContainer.Form.Validator.Options maxOption = new FormContainer.Form.Validator.Options();
        maxOption.setType(FieldType.VALIDATOR_MAX);
        maxOption.setValue(max);
        maxOption.setMessage(tooLongMessage);
        ArrayList<FormContainer.Form.Validator.Options> options = new ArrayList<>();
        options.add(minOption);
        options.add(maxOption);
        FormContainer.Form.Validator validator = new FormContainer.Form.Validator();
        validator.setType(FieldType.VALIDATOR_LENGTH);
        // The validator's own message is the too-short text, so it is also used when a bound
        // option has no message.
        validator.setMessage(tooShortMessage);
        validator.setOptions(options);
        return validator;
    }

    static String firstError(String reference, String value, ArrayList<FormContainer.Form.Validator> validators) {
        // The value is trimmed, so "  " counts as empty. Only required, length and match-field
        // checks can fail an empty value.
        String input = value != null ? value.trim() : "";
        if (validators == null) {
            return "";
        }
        for (FormContainer.Form.Validator validator : validators) {
            // Null entries and validators without a type are skipped, not counted as failures.
            if (validator == null || validator.getType() == null) {
                continue;
            }
            if (!passes(validator, reference, input)) {
                String message = validator.getMessage();
                // For a length validator, the message of the broken bound comes first. With min
                // "3" saying "Too short", the input "ab" gives "Too short".
                String optionMessage = failingOptionMessage(validator, input);
                return optionMessage != null ? optionMessage : (message != null ? message : "");
            }
        }
        return "";
    }

    private static boolean passes(FormContainer.Form.Validator validator, String reference, String input) {
        switch (validator.getType()) {
            case VALIDATOR_REQUIRED:
                return !input.isEmpty();
            case VALIDATOR_LENGTH:
                return failingOptionMessage(validator, input) == null && lengthWithin(validator, input);
            case VALIDATOR_NUMBER:
                // Digits only, so "1,000", "-5" and "1.5" all fail.
                return input.isEmpty() || input.matches("\\d+");
            case VALIDATOR_MONEY:
            case VALIDATOR_CURRENCY:
                return input.isEmpty() || number(input) != null;
            case VALIDATOR_MIN:
                // compare returns 0 when either side is not a number, so non-numeric input or a
                // missing bound passes both min and max. With min "10", "9" compares as -1 and
                // fails.
                return input.isEmpty() || compare(input, firstOptionValue(validator)) >= 0;
            case VALIDATOR_MAX:
                return input.isEmpty() || compare(input, firstOptionValue(validator)) <= 0;
            case VALIDATOR_SLIDER:
                return input.isEmpty() || number(input) != null;
            case VALIDATOR_DECIMALCASES:
                // With no option, intValue(null) gives 0, so any digit after a dot fails. With
                // option "2", "1.250" has 3 decimals and fails.
                return input.isEmpty() || decimals(input) <= intValue(firstOptionValue(validator));
            case VALIDATOR_MATCH_FIELD:
                // The trimmed input is compared with the untrimmed reference; a null reference
                // matches only an empty value.
                return input.equals(reference != null ? reference : "");
            case VALIDATOR_PHONENUMBER:
                // The reference is used as the phone region.
                return input.isEmpty() || validPhone(input, reference);
            case VALIDATOR_DATE:
            // Date and unknown types always pass.
            default:
                return true;
        }
    }

    /** For a length validator: the message of the bound the value's length breaks, else null. */
    private static String failingOptionMessage(FormContainer.Form.Validator validator, String input) {
        if (validator.getType() != FieldType.VALIDATOR_LENGTH || validator.getOptions() == null) {
            return null;
        }
        for (FormContainer.Form.Validator.Options option : validator.getOptions()) {
            int bound = intValue(option.getValue());
            // An unparsable bound becomes 0, so a min never fails and a max fails any non-empty
            // value. Options are checked in list order, and the first broken one decides.
            if (option.getType() == FieldType.VALIDATOR_MIN && input.length() < bound
                    || option.getType() == FieldType.VALIDATOR_MAX && input.length() > bound) {
                return option.getMessage() != null ? option.getMessage() : validator.getMessage();
            }
        }
        return null;
    }

    /** A length validator whose option has no min/max type gives the exact length required. */
    private static boolean lengthWithin(FormContainer.Form.Validator validator, String input) {
        if (validator.getOptions() == null) {
            return true;
        }
        for (FormContainer.Form.Validator.Options option : validator.getOptions()) {
            // A typeless option gives an exact length: with value "6", "12345" fails.
            // failingOptionMessage skips typeless options, so the validator's own message is
            // shown.
            if (option.getType() == null && option.getValue() != null && input.length() != intValue(option.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static String firstOptionValue(FormContainer.Form.Validator validator) {
        if (validator.getOptions() == null || validator.getOptions().isEmpty()) {
            return null;
        }
        return validator.getOptions().get(0).getValue();
    }

    private static BigDecimal number(String text) {
        try {
            // "1,234.50" becomes 1234.50. Spaces or currency signs make BigDecimal throw, which
            // gives null.
            return new BigDecimal(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int compare(String input, String bound) {
        BigDecimal value = number(input);
        BigDecimal limit = bound != null ? number(bound) : null;
        if (value == null || limit == null) {
            return 0;
        }
        return value.compareTo(limit);
    }

    private static int decimals(String input) {
        int dot = input.indexOf('.');
        // Counts characters after the first dot: "12.5" has its dot at index 2 in a length of 4,
        // giving 1.
        return dot < 0 ? 0 : input.length() - dot - 1;
    }

    private static int intValue(String text) {
        try {
            // A null text throws inside the try and is caught, so it gives 0 like any unparsable
            // text.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean validPhone(String input, String region) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            // With no region, the number must be in international "+" form or parse throws. Any
            // failure counts as invalid.
            return util.isValidNumber(util.parse(input, region != null ? region.toUpperCase() : null));
        } catch (Exception e) {
            return false;
        }
    }
}
