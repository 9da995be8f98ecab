/*
 * Handles the two buttons of the dialog shown when loading a field's options fails. The negative
 * button finishes the manager's activity; the positive button requests the same step's field
 * options again.
 */
package app.core;

import android.content.DialogInterface;

class DialogCallback implements MessageDialogs.Callback {
    final ResponseCallback callback;
    DialogCallback(ResponseCallback callback) {
        this.callback=callback;
    }
    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        callback.manager.activity.finish();
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        callback.manager.loadDynamicOptions(callback.stepKey, callback.fieldKey);
    }
}
