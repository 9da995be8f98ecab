package app.core;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.model.form.FormContainer;

import java.util.ArrayList;

/**
 * What a dynamic form's field views ask of the form they are in: its screen and steps, the values
 * entered so far, dialogs, activity results, permissions and the location. The form manager
 * implements it; a step's container view hands the calls on to the manager. Several calls come
 * under more than one name in the field views; those names are the defaults below.
 */
public interface FormHost {

    BaseActivity getBaseActivity();

    int getCurrentStep();

    void setLastStep(int step);

    FormMemory<String, ArrayList<FormData>> getFormContainerMemory();

    /** True while the form is loading or submitting, so fields take no input. */
    boolean isLoadingShown();

    boolean isForEdit();

    void openActivityForResult(View view, Intent intent, int requestCode);

    void requestPermissions(View view, String[] permissions, int requestCode);

    boolean hasPermission(String permission);

    void requestLocation(LocationResultCallback callback, ActivityResultHandler handler);

    /** Loads the step of the service (key) after the given step, below the view. */
    void loadStep(int step, String key, FormHost view);

    void loadDynamicOptions(String stepKey, String fieldName);

    void addField(FormData fieldData);

    /** Removes the fields that depend on the field (its sub-forms and later steps). */
    void removeDependentFields(int fieldId, FormData fieldData);

    void updateTargets(ArrayList<FormContainer.Form.FormTarget> targets, String value);

    /** The value entered for the key, "" when there is none. */
    String getPayloadValue(String key);

    boolean areStepsValid(int limit, String key);

    AlertDialog showDialog(String title, String message, String positiveButtonText,
                           String negativeButtonText, MessageDialogs.Callback callback);

    void setActionVisibility(int visibility);

    void refreshActionButton();

    void hideKeyboard();

    void showBackToHome();

    void onContinue();

    void releaseControllers();

    /** The field that receives the screen's activity and permission results. */
    void setActivityResultHandler(ActivityResultHandler handler);

    /** Shows a child field's view under its parent field in the current step; null, null removes it. */
    void addFormView(View view, FormData parent);

    /** Removes the sub-form views of the current step. */
    void clearForm();

    /** The user changed a value on the step: the steps after it (with that sub id) go. */
    void resetToStep(int step, String subId);

    /** Removes the views of the steps after the step. */
    void resetFrom(int step);

    /** Back to the previous step. */
    void goBack();

    /** The step of the first field with that template, -1 when there is none. */
    int getStepOf(FieldType template);

    /** The first field of the current step with that template, null when there is none. */
    FormData findFirstField(FieldType template);

    /** The next field of the current step after the field with that id with that template. */
    FormData findField(FieldType template, int id);

    /** Whether the field with that id is the last of the current step. */
    boolean isLastField(int id);

    /** Empties the field's value and its view. */
    void clearField(FormData field);

    /** Puts key=value into the form's payload. */
    void putOptionValue(String key, String value);

    /** Submits the step again with the action (e.g. an OTP resend). */
    void submitStep(int step, String action);

    /** The session ended in the middle of the form: the user logs in, then the step is retried. */
    void showLoginRequired();

    // The same calls under the other names the field views use.

    default void addFieldView(View view, FormData parent) {
        addFormView(view, parent);
    }

    default void setFormOnMap(FormData fieldData) {
        addField(fieldData);
    }

    default void setCurrentStep(int step) {
        setLastStep(step);
    }

    /** The form takes no input while it is not ready or loading. */
    default boolean isLocked() {
        return !DynamicFormManager.isReady() || isLoadingShown();
    }

    /** Whether the container draws the fields' background (else each field has its own). */
    default boolean hasBackground() {
        return false;
    }

    default boolean isBusy() {
        return isLoadingShown();
    }

    default void startActivityForResult(View view, Intent intent, int requestCode) {
        openActivityForResult(view, intent, requestCode);
    }

    default String getFieldValue(String key) {
        return getPayloadValue(key);
    }

    default String getValue(String key) {
        return getPayloadValue(key);
    }

    default void loadServiceStep(int step, String key, FormHost view) {
        loadStep(step, key, view);
    }

    default void requestSubForm(int step, String key, FormHost view) {
        loadStep(step, key, view);
    }

    default void removeStep(int fieldId, FormData fieldData) {
        removeDependentFields(fieldId, fieldData);
    }

    default void putFormOnMap(FormData fieldData) {
        addField(fieldData);
    }

    default void openTargets(ArrayList<FormContainer.Form.FormTarget> targets, String value) {
        updateTargets(targets, value);
    }

    default AlertDialog createDialog(String title, String message, String positiveButtonText,
                                     String negativeButtonText, MessageDialogs.Callback callback) {
        return showDialog(title, message, positiveButtonText, negativeButtonText, callback);
    }

    default void setProgressVisibility(int visibility) {
        setActionVisibility(visibility);
    }

    default AlertDialog showMessageDialog(String title, String message, String positiveButtonText,
                                          String negativeButtonText, MessageDialogs.Callback callback) {
        return showDialog(title, message, positiveButtonText, negativeButtonText, callback);
    }

    /** Whether a step may be shown again: the steps up to it are valid. */
    default boolean canShowStep(int step, String key) {
        return areStepsValid(step, key);
    }

    /** Whether the form has a value for the field. */
    default boolean hasForm(String key) {
        String value = getPayloadValue(key);
        return value != null && !value.isEmpty();
    }

    /** The form takes no input while it is loading or submitting. */
    default boolean isReadOnly() {
        return isLoadingShown();
    }

    default void bindForm(FormData form, ActivityResultHandler handler) {
        setActivityResultHandler(handler);
    }

    /** A sub-form's field comes back with a result: it joins the form. */
    default void onFormResult(int requestCode, FormData data) {
        addField(data);
    }

    default void onFormStarted() {
        refreshActionButton();
    }

    default void onSubFormLoaded() {
        refreshActionButton();
    }

    default void onStepHidden() {
        refreshActionButton();
    }

    default void onSubFormChanging() {
        hideKeyboard();
    }

    default void onFormCompleted() {
        onContinue();
    }

    /** Whether the screen should explain the permission before asking for it again. */
    default boolean shouldShowPermissionRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getBaseActivity(), permission);
    }
}
