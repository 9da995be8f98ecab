package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.FormActivity;
import com.galtetia.one.android.R;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 6: a service bought through its dynamic form. */
@RunWith(AppRunner.class)
public class ServiceFormTest {

    static final String FORM = "{\"key\":\"phone\",\"template\":\"text\",\"label\":\"Phone number\",\"title\":\"Your phone\","
            + "\"validators\":[{\"type\":\"required\",\"message\":\"Enter the phone number\"}]}";

    static TextInputLayout input(View root) {
        if (root instanceof TextInputLayout) {
            return (TextInputLayout) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextInputLayout found = input(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a view under root shows the text (as its text or its input's hint). */
    static boolean shows(View root, String text) {
        if (root instanceof TextInputLayout && root.getVisibility() == View.VISIBLE
                && ((TextInputLayout) root).getHint() != null && text.contentEquals(((TextInputLayout) root).getHint())) {
            return true;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the form screen of the airtime service as the app does, with its form answered. */
    private static FormActivity openAirtimeForm(Backend backend) throws Exception {
        backend.on("/one/v3/utilities/service-type-mcd/airtime", TransactionsTest.envelope(FORM));
        TransactionsTest.chooseCountry();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormActivity.class)
                .putExtra("service", "airtime").putExtra("title", "Airtime");
        return Robolectric.buildActivity(FormActivity.class, intent).setup().get();
    }

    @Test
    public void formOfTheServiceShowsItsFields() throws Exception {
        try (Backend backend = new Backend()) {
            FormActivity activity = openAirtimeForm(backend);
            View formGroup = activity.findViewById(R.id.form_group);
            Backend.await(() -> shows(formGroup, "Phone number"));
            assertEquals(View.VISIBLE, formGroup.getVisibility());
            assertNotNull(backend.request("service-type-mcd/airtime"));
        }
    }

    @Test
    public void requiredFieldLeftEmptyIsRefused() throws Exception {
        try (Backend backend = new Backend()) {
            FormActivity activity = openAirtimeForm(backend);
            View formGroup = activity.findViewById(R.id.form_group);
            Backend.await(() -> shows(formGroup, "Phone number") && !activity.findViewById(R.id.animation_view).isShown());
            activity.findViewById(R.id.action).performClick();
            TextInputLayout phone = input(formGroup);
            Backend.await(() -> phone.getError() != null && "Enter the phone number".contentEquals(phone.getError()));
            assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }
}
