package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.galtetia.one.AppRunner;
import com.galtetia.one.bnpl.presentation.main.BnplMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import com.galtetia.one.Backend;

/** Job 21: buy now, pay later opens its web flow under the country's website. */
@RunWith(AppRunner.class)
public class BnplTest {

    static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @org.junit.After
    public void after() throws Exception {
        CardsOnboardingTest.forgetEventBus();
    }

    @Test
    public void opensTheWebFlow() {
        CardsOnboardingTest.countrySettings();
        BnplMainActivity activity = Robolectric.buildActivity(BnplMainActivity.class).setup().get();
        WebView[] web = new WebView[1];
        Backend.await(() -> (web[0] = find(activity.getWindow().getDecorView())) != null);
        assertEquals("http://localhost:8080/web/bnpl/", Shadows.shadowOf(web[0]).getLastLoadedUrl());
    }
}
