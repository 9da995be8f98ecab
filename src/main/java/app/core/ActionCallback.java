/*
 * Callback that receives an action's input arguments together with its result.
 */
package app.core;

public interface ActionCallback {
    void onResult(ActionInput arguments, com.urbanairship.actions.d result);
}
