package app.core;

/**
 * A field view of a dynamic form: what the form hands on to it (activity and permission results,
 * validation results, errors, target actions) besides {@link ActivityResultHandler}'s calls.
 */
public interface FormElement extends ActivityResultHandler {

    /** The result of validating the field: the message to show (empty when valid). */
    default void onValidationResult(String message, boolean enabled) {
        showValidationResult(message, enabled);
    }

    /** An error for the field from the server or the form. */
    default void showError(String reason, boolean isReplace) {
        showValidationResult(reason, isReplace);
    }

    /** Runs an action that a selected option of another field targets at this one. */
    default void runTargetAction(String targetAction) {
    }
}
