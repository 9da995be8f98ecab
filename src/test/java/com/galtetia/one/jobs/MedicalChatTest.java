/*
 * Walks the medical chat screens against the Backend server, in this order: the entry screen after
 * sign-in, the medical history sections, the allergies list with one allergy added and then
 * deleted, and a doctor's profile and picture. Each screen is built from the intent the previous
 * one started, fetched through SignInTest.started, so the clicks must come in the order shown. The
 * allergy helper pauses the list's controller while a detail screen is open and resumes it
 * afterward. The list counts are awaited only after that resume.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import app.core.ViewIds;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Screen;
import com.galtetia.one.activity.SeldaNoActivity;
import com.galtetia.one.android.R;
import com.seldano.chat.activities.DoctorProfileActivity;
import com.seldano.chat.activities.ImageViewerActivity;
import com.seldano.chat.activities.medicalhistory.AllergiesActivity;
import com.seldano.chat.activities.medicalhistory.AllergyDetailActivity;
import com.seldano.chat.activities.medicalhistory.MedicalHistoryActivity;
import com.seldano.chat.data.UserRepository;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 22: the medical chat's entry hands the signed-in user on; the medical history's allergies
 * load, one is added and deleted; a doctor's profile and picture show.
 */
@RunWith(AppRunner.class)
public class MedicalChatTest {

    /** Saves the allergy screen (a new allergy, or deletes the one shown) and comes back to the list. */
    private static void allergy(ActivityController<AllergiesActivity> list, Intent screen, boolean delete) {
        // The list is paused first, as Android pauses it when another screen comes to the front.
        list.pause();
        AllergyDetailActivity detail = Robolectric.buildActivity(AllergyDetailActivity.class, screen).setup().get();
        View root = detail.getWindow().getDecorView();
        if (delete) {
            // The edit button may appear only after the detail has loaded, so the tap is retried
            // through await until it succeeds.
            Backend.await(() -> Screen.tap(root, "edit_button"));
            Screen.tap(root, "Delete");
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            Screen.type(root, "Name", "Peanuts");
            Screen.type(root, "severity", "3");
            Screen.tap(root, "Save");
        }
        // Both saving and deleting end by finishing the detail; waiting for that keeps the list
        // from resuming while the detail is still working.
        Backend.await(detail::isFinishing);
        list.resume();
    }

    @Test
    public void entryHandsTheUserOnAndTheAllergiesLoadAddAndDelete() throws Exception {
        try (Backend backend = new Backend()) {
            CardsOnboardingTest.signIn();
            SeldaNoActivity entry = Robolectric.buildActivity(SeldaNoActivity.class).setup().get();
            // The entry screen gets the user's hash asynchronously; the history button is clicked
            // only once that hash exists, since it is what the entry hands on.
            Backend.await(() -> UserRepository.getInstance().getUserHash() != null);
            entry.findViewById(R.id.meeting_doctors_history_button).performClick();
            // Position 2 of the sections opens the allergies, as the AllergiesActivity intent
            // fetched next confirms.
            MedicalHistoryActivity sections = Robolectric.buildActivity(MedicalHistoryActivity.class,
                    SignInTest.started(MedicalHistoryActivity.class)).setup().get();
            ((ListView) sections.findViewById(ViewIds.listview)).performItemClick(null, 2, 2);

            // The controller, not just the activity, is kept so that the allergy helper can pause
            // and resume it.
            ActivityController<AllergiesActivity> allergies = Robolectric.buildActivity(AllergiesActivity.class,
                    SignInTest.started(AllergiesActivity.class)).setup();
            ListView list = allergies.get().findViewById(ViewIds.listview);
            // The backend starts with one allergy, Penicillin; both the count and the text are
            // awaited because the list fills asynchronously.
            Backend.await(() -> list.getCount() == 1 && CardsOnboardingTest.texts(allergies.get()).contains("Penicillin"));
            allergies.get().findViewById(ViewIds.add_button).performClick();
            allergy(allergies, SignInTest.started(AllergyDetailActivity.class), false);
            Backend.await(() -> list.getCount() == 2);
            // Position 1 is the second row, the allergy just added, so the delete removes it and
            // leaves Penicillin.
            list.performItemClick(null, 1, 1);
            allergy(allergies, SignInTest.started(AllergyDetailActivity.class), true);
            Backend.await(() -> list.getCount() == 1);
            assertFalse(CardsOnboardingTest.texts(allergies.get()).contains("Peanuts"));

            // The profile is found by the doctor's hash passed in the extra, and its text is
            // awaited from the backend.
            DoctorProfileActivity doctor = Robolectric.buildActivity(DoctorProfileActivity.class,
                    new Intent().putExtra("doctorUserHash", "dr-okafor")).setup().get();
            Backend.await(() -> CardsOnboardingTest.texts(doctor).contains("Family doctor with ten years of practice in Lagos."));
            ImageViewerActivity picture = Robolectric.buildActivity(ImageViewerActivity.class,
                    new Intent().putExtra("imagePath", "http://localhost:8080/chat/avatars/dr-okafor")).setup().get();
            // The loading view is gone once the picture request has ended; the backend's record of
            // that path confirms the image was fetched.
            Backend.await(() -> picture.findViewById(app.core.ViewResourceIds.loading).getVisibility() == View.GONE);
            assertTrue(backend.request("/chat/avatars/dr-okafor") != null);
            assertEquals(false, picture.isFinishing());
        }
    }
}
