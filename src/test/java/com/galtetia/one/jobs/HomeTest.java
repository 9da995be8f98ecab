package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.FormActivity;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function0;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Job 4: the marketplace home shows the CMS sections of the country and their cards, from the
 * backend replacement, and a card opens its service.
 */
@RunWith(AppRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheCmsSectionsAndACardOpensItsForm() throws Exception {
        try (Backend backend = new Backend()) {
            DeepLinkTest.chooseCountry();
            HomeView home = Robolectric.buildActivity(HomeView.class).setup().get();
            // The country's sections, a section's own cards and the cards its endpoint lists.
            Backend.await(() -> {
                String shown = texts(home);
                return shown.contains("Pay bills|Top-ups|") && shown.contains("|Airtime|") && shown.contains("|Electricity token|");
            });

            click(home, "Airtime");
            Intent[] next = new Intent[1];
            Backend.await(() -> (next[0] = Shadows.shadowOf(home).getNextStartedActivity()) != null);
            assertEquals(FormActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals("bills", next[0].getStringExtra("service"));
            assertEquals("airtime", next[0].getStringExtra("digital_service"));
        }
    }

    /**
     * The texts the activity's Compose content shows, each followed by '|'. The window is drawn
     * first, as on a screen: Compose lays out content that changed inside a fixed size when drawing.
     */
    static String texts(Activity activity) {
        View window = activity.getWindow().getDecorView();
        if (window.getWidth() > 0) {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        StringBuilder texts = new StringBuilder();
        for (SemanticsNode node : nodes(activity)) {
            List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            if (text != null) {
                for (AnnotatedString s : text) {
                    texts.append(s.getText()).append('|');
                }
            }
        }
        for (android.widget.TextView view : textViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
            texts.append(view.getText()).append('|');
        }
        return texts.toString();
    }

    /**
     * Taps the innermost clickable Compose node that shows the text; with a null text, the one
     * that holds a progress indicator. True when one was tapped.
     */
    static boolean click(Activity activity, String text) {
        List<SemanticsNode> all = nodes(activity);
        int[] at = null;
        for (android.widget.TextView view : textViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (text != null && text.contentEquals(view.getText())) {
                at = new int[2];
                view.getLocationInWindow(at);
                at[0] += view.getWidth() / 2;
                at[1] += view.getHeight() / 2;
            }
        }
        for (int i = all.size() - 1; i >= 0; i--) {
            SemanticsNode node = all.get(i);
            AccessibilityAction<Function0<Boolean>> onClick =
                    SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            if (onClick != null && onClick.getAction() != null && (at != null
                    ? inside(node.getBoundsInWindow(), at)
                    : shows(node, text))) {
                onClick.getAction().invoke();
                return true;
            }
        }
        return false;
    }

    private static boolean shows(SemanticsNode node, String text) {
        if (text == null
                ? SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getProgressBarRangeInfo()) != null
                : String.valueOf(SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText())).contains(text)) {
            return true;
        }
        for (SemanticsNode child : node.getChildren()) {
            if (shows(child, text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inside(androidx.compose.ui.geometry.Rect bounds, int[] at) {
        return bounds.getLeft() <= at[0] && at[0] < bounds.getRight() && bounds.getTop() <= at[1] && at[1] < bounds.getBottom();
    }

    /** The Android text views, e.g. the cards' titles that Compose hosts. */
    private static List<android.widget.TextView> textViews(View view, List<android.widget.TextView> found) {
        if (view instanceof android.widget.TextView && view.isShown()) {
            found.add((android.widget.TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<SemanticsNode> nodes(Activity activity) {
        List<SemanticsNode> nodes = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), nodes);
        return nodes;
    }

    private static void collect(View view, List<SemanticsNode> nodes) {
        if (view instanceof ViewRootForTest) {
            collect(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), nodes);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), nodes);
            }
        }
    }

    private static void collect(SemanticsNode node, List<SemanticsNode> nodes) {
        nodes.add(node);
        for (SemanticsNode child : node.getChildren()) {
            collect(child, nodes);
        }
    }
}
