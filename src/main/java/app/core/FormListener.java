package app.core;

/**
 * The form manager seen by its fields and template views: it holds the steps of the form, loads
 * the next step or service, and runs the screen work (dialogs, permissions, activity results).
 * The same calls are made on it as on any FormHost.
 */
public interface FormListener extends FormHost {
}
