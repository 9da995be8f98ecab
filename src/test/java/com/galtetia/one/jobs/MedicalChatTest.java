package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import app.core.ViewIds;
import com.galtetia.one.AppRunner;
import com.galtetia.one.activity.SeldaNoActivity;
import com.galtetia.one.android.R;
import com.seldano.chat.activities.medicalhistory.AllergiesActivity;
import com.seldano.chat.activities.medicalhistory.MedicalHistoryActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Job 22: the medical chat's entry leads to the user's medical history and its sections. */
@RunWith(AppRunner.class)
public class MedicalChatTest {

    static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void entryOpensTheMedicalHistoryAndItsAllergies() {
        SignInTest.pickCountry();
        SeldaNoActivity entry = Robolectric.buildActivity(SeldaNoActivity.class).setup().get();
        assertEquals("Talk to a doctor", ((TextView) entry.findViewById(R.id.meeting_doctors_title)).getText().toString());
        entry.findViewById(R.id.meeting_doctors_history_button).performClick();
        Intent history = nextStarted();
        assertEquals(MedicalHistoryActivity.class.getName(), history.getComponent().getClassName());

        MedicalHistoryActivity sections = Robolectric.buildActivity(MedicalHistoryActivity.class, history).setup().get();
        ListView list = sections.findViewById(ViewIds.listview);
        ShadowLooper.idleMainLooper();
        list.performItemClick(null, 2, 2);
        assertEquals(AllergiesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
