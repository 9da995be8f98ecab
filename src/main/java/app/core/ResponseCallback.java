/*
 * Receives the outcome of a dynamic-options request for one field. Success hides the loading
 * animation and stores the options on the current-step field with that key. Failure hides it too,
 * shows any field errors the backend returned, then opens a connection-error dialog whose buttons
 * retry the same request or close the screen.
 */
package app.core;

import com.galtetia.one.android.R;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.ui.i18n.Dictionary;

class ResponseCallback implements ResultCallback<DynamicOptions, GaltetiaOneErrorResponse> {
    final DynamicFormManager manager;
    final String fieldKey;
    final String stepKey;
    ResponseCallback(DynamicFormManager manager, String fieldKey, String stepKey) {
        this.manager = manager;
        this.fieldKey = fieldKey;
        this.stepKey = stepKey;
    }
    @Override
    public void onError(GaltetiaOneErrorResponse errorResponse) {
        manager.hideProgress();
        if (errorResponse != null) {
            manager.handleBackendErrors(errorResponse);
        }
        manager.showDialog(Dictionary.translate(R.string.error_connection_title), Dictionary.translate(R.string.error_connection_description), Dictionary.translate(R.string.no_connection_try_again), Dictionary.translate(R.string.form_back_to_home), new DialogCallback(this));
    }

    @Override
    public void onSuccess(DynamicOptions dynamicOptions) {
        manager.hideProgress();
        manager.setDynamicOptions(dynamicOptions, fieldKey);
    }
}
