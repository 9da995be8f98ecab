/*
 * Tests buying a bill service through the app's dynamic form against a local backend. openForm
 * picks the country, starts FormActivity with bills extras and waits for the service's first
 * field. The helpers then find inputs by their hint through a depth-first walk of the views. Tests
 * fill fields and press continue. They then check either the started order summary or the requests
 * the backend recorded. The option test opens the list activities the form starts, and the file
 * test feeds a picked file back as an activity result.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Screen;
import com.galtetia.one.activity.FormActivity;
import com.galtetia.one.activity.OrderSummaryActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.DynamicFields;
import com.google.android.material.textfield.TextInputLayout;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 6: a service bought through its dynamic form, as the backend replacement serves it. */
@RunWith(AppRunner.class)
public class ServiceFormTest {

    /** The input layout whose hint is the label. */
    static TextInputLayout input(View root, String label) {
        // The null check is needed because String.contentEquals throws on a null argument, and an
        // input without a hint has one.
        if (root instanceof TextInputLayout && ((TextInputLayout) root).getHint() != null
                && label.contentEquals(((TextInputLayout) root).getHint())) {
            return (TextInputLayout) root;
        }
        // The loop condition doubles as a type check: a plain View runs no iterations and returns
        // null. Matches are searched in pre-order, so the first matching layout wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextInputLayout found = input(((ViewGroup) root).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a view under root shows the text (as its text or its input's hint). */
    static boolean shows(View root, String text) {
        // A label may show as an input's hint or as a plain text, so both are tried.
        return input(root, text) != null || Screen.texts(root).contains(text);
    }

    /** Opens the form of a bill, as the home's card "bills|SERVICE" opens it; the service's first step shows. */
    static FormActivity openForm(String service, String firstField) {
        TransactionsTest.chooseCountry();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormActivity.class)
                .putExtra("service", "bills").putExtra("digital_service", service).putExtra("title", "Bills");
        FormActivity activity = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        // Polls until the first field is present and the loading animation is no longer shown, so
        // callers can type without racing the form's load.
        Backend.await(() -> shows(activity.findViewById(R.id.form_group), firstField) && !activity.findViewById(R.id.animation_view).isShown());
        return activity;
    }

    /** Continue, as the screen's button sends the form on. */
    static void next(FormActivity activity) {
        activity.findViewById(R.id.action).performClick();
    }

    /** The form's loading animation is gone, as the user waits for it before touching a list. */
    static boolean loaded(FormActivity activity) {
        // Checks only the view's own visibility, unlike isShown in openForm, which is also false
        // when an ancestor is hidden.
        return activity.findViewById(R.id.animation_view).getVisibility() != View.VISIBLE;
    }

    @Test
    public void answeredFormGoesOnToTheOrderSummary() throws Exception {
        try (Backend backend = new Backend()) {
            FormActivity activity = openForm("airtime", "Phone number");
            View form = activity.findViewById(R.id.form_group);
            // Sets the text directly on the EditText; the amount goes through Screen.type by its
            // view name instead.
            input(form, "Phone number").getEditText().setText("08012345678");
            Screen.type(form, "amount_input", "500");
            next(activity);
            Intent[] summary = new Intent[1];
            // Polls because the summary is started only after the backend answers; the array slot
            // keeps the intent the lambda found.
            Backend.await(() -> (summary[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(OrderSummaryActivity.class.getName(), summary[0].getComponent().getClassName());
            // The summary is passed as a JSON string extra, with the 500 entered shown as "NGN
            // 500.00".
            assertTrue(summary[0].getStringExtra("bundleOrderSummary").contains("\"value\":\"NGN 500.00\""));
            assertTrue(backend.request("/order/summary/airtime").getBody().readUtf8().contains("\"phone\":\"08012345678\""));
        }
    }

    @Test
    public void requiredFieldLeftEmptyIsRefused() throws Exception {
        try (Backend backend = new Backend()) {
            FormActivity activity = openForm("airtime", "Phone number");
            next(activity);
            TextInputLayout phone = input(activity.findViewById(R.id.form_group), "Phone number");
            Backend.await(() -> phone.getError() != null && "Enter the phone number".contentEquals(phone.getError()));
            // No activity started and no summary request recorded: the empty required field
            // stopped the form before any network call.
            assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
            assertNull(backend.request("/order/summary/"));
        }
    }

    @Test
    public void optionsComeFromTheServerForTheAnswerBeforeThem() throws Exception {
        try (Backend backend = new Backend()) {
            FormActivity activity = openForm("data", "Network");
            View form = activity.findViewById(R.id.form_group);
            // Waits for the network options request and for the loading animation to clear, so the
            // tap below hits a ready field.
            Backend.await(() -> backend.request("/dynamic/options/network/network") != null && loaded(activity));
            // The network's list opens, the user picks MTN: the bundles of MTN are asked for.
            Screen.tap(form, "Network");
            // Robolectric does not launch started activities, so the list screen is built by hand
            // from the intent the form started.
            Activity list = Robolectric.buildActivity(DynamicFields.FieldsListActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
            Backend.await(() -> Screen.texts(list.getWindow().getDecorView()).contains("Airtel"));
            Screen.tap(list.getWindow().getDecorView(), "MTN");
            // Picking a network must make the form ask for the plan options; the wait also covers
            // their load.
            Backend.await(() -> backend.request("/dynamic/options/network/plan") != null && loaded(activity));
            Screen.tap(form, "Bundle");
            Activity plans = Robolectric.buildActivity(DynamicFields.FieldsListActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
            assertTrue(Screen.texts(plans.getWindow().getDecorView()).contains("5 GB, 30 days"));
            // The plan request's body carries the earlier answer, which is how the server knows
            // whose bundles to return.
            assertTrue(backend.request("/dynamic/options/network/plan").getBody().readUtf8().contains("\"network\":\"mtn\""));
        }
    }

    @Test
    public void aPickedFileIsUploadedForItsField() throws Exception {
        try (Backend backend = new Backend()) {
            FormActivity activity = openForm("electricity", "Meter number");
            View form = activity.findViewById(R.id.form_group);
            input(form, "Meter number").getEditText().setText("45700012345");
            next(activity);
            // The second step shows the meter's owner the backend looked up, and the photo field.
            Backend.await(() -> shows(form, "Ada Lovelace, 1 Marina, Lagos") && shows(form, "Photo of the meter's display"));
            Screen.tap(form, "Photo of the meter's display");
            // The device's file picker gives a photo.
            Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
            File photo = new File(activity.getFilesDir(), "meter.jpg");
            // Any non-empty bytes will do; only the file name is checked on upload.
            Files.write(photo.toPath(), new byte[] {1, 2, 3});
            // Returns the file's Uri as the picker's OK result, as a real picker would.
            Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            Backend.await(() -> Screen.texts(form).contains("Uploaded"));
            // The multipart upload is expected to name the field in its path and keep the picked
            // file's name.
            assertTrue(backend.request("/service-form-file-upload/meter_photo").getBody().readUtf8().contains("filename=\"meter.jpg\""));
        }
    }
}
