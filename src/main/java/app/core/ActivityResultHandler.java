package app.core;

import android.content.Intent;

import com.google.i18n.phonenumbers.NumberParseException;

/**
 * A form field view that takes the results the screen receives for it (activity results,
 * permissions) and the outcome of its validation. Field views name the validation callback
 * differently; each implements one of onSubmit, onValidated, showValidationResult, validate,
 * onValidationResult or showError, and a call to onSubmit reaches it.
 */
public interface ActivityResultHandler {

    void onActivityResult(int requestCode, int resultCode, Intent data) throws NumberParseException;

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /** The form step the field belongs to. */
    int getStep();

    /**
     * The validation outcome: an empty or null message when the value is valid, else the message
     * to show.
     */
    default void onSubmit(String message, boolean track) {
        onValidated(message, track);
    }

    default void onValidated(String message, boolean track) {
        showValidationResult(message, track);
    }

    default void showValidationResult(String message, boolean track) {
        validate(message, track);
    }

    default void validate(String message, boolean track) {
        onValidationResult(message, track);
    }

    default void onValidationResult(String message, boolean track) {
        showError(message, track);
    }

    default void showError(String message, boolean track) {
    }

    /** Clears the field when its step is left. */
    default void hide() {
        onReset();
    }

    default void onReset() {
        reset();
    }

    /** The field's value was cleared. */
    default void onCleared() {
    }

    default void reset() {
        onClear(null);
    }

    /** The field's value is cleared (its step or a field it depends on was reset). */
    default void onClear(String value) {
    }

    /** The screen holding the field goes to the background. */
    default void onPause() {
    }
}
