package com.galtetia.one;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.galtetia.one.backend.Server;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start with Robolectric as its host: Robolectric creates GaltetiaOneApp from the
 * manifest, this starts the app's backend (the replacement in stubs/backend), then the launcher (or the activity named by -Dstart.activity), and
 * prints the texts the screen shows and the screen it routes to next.
 * Run: mvn -B -q test -Dtest=Start [-Dstart.activity=com.galtetia.one.activity.X]
 */
@RunWith(AppRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Server.start();
        String name = System.getProperty("start.activity", "com.galtetia.one.activity.SplashActivity");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), Class.forName(name));
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            next = Shadows.shadowOf(activity).peekNextStartedActivity();
        }
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        System.out.println("Next: " + (next == null ? "none" : next.getComponent().getClassName()));
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
