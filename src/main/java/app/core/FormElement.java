package app.core;

/**
 * A field view of a dynamic form: the form's calls of {@link ActivityResultHandler} (activity and
 * permission results, validation results and errors), and the target actions of other fields.
 */
public interface FormElement extends ActivityResultHandler {

    /** Runs an action that a selected option of another field targets at this one. */
    default void runTargetAction(String targetAction) {
    }
}
