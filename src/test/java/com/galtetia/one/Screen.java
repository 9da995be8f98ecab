package com.galtetia.one;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * What a user sees and touches on the screen: the texts of the shown windows (Android views and
 * Compose content), a tap on a shown text or view, text typed into a field.
 */
public final class Screen {

    private Screen() {
    }

    /** The root views of the windows shown now (activities, dialogs, pop-ups), bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View view : new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()))) {
                if (view.isShown() && !destroyed(view.getContext())) {
                    shown.add(view);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the context is of a destroyed activity, whose windows Android has removed (a dialog it shows later included). */
    private static boolean destroyed(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof android.app.Activity && ((android.app.Activity) context).isDestroyed();
    }

    /** The texts the window shows, one a line: Android text views and hints, then Compose texts. */
    public static List<String> texts(View root) {
        draw(root);
        List<String> texts = new ArrayList<>();
        for (View view : all(root, new ArrayList<>())) {
            if (view instanceof EditText) {
                CharSequence text = ((EditText) view).getText();
                CharSequence hint = ((EditText) view).getHint() != null ? ((EditText) view).getHint() : layoutHint(view);
                CharSequence error = ((EditText) view).getError() != null ? ((EditText) view).getError() : layout(view) == null ? null : layout(view).getError();
                texts.add("[" + (hint == null ? name(view) : hint) + ": " + text + "]" + (error == null ? "" : " (" + error + ")"));
            } else if (view instanceof android.widget.CompoundButton) {
                texts.add((((android.widget.CompoundButton) view).isChecked() ? "(on) " : "(off) ") + ((TextView) view).getText());
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        for (SemanticsNode node : nodes(root)) {
            List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            AnnotatedString edit = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getEditableText());
            if (edit != null) {
                texts.add("[" + (text == null ? "" : join(text)) + ": " + edit.getText() + "]");
            } else if (text != null) {
                texts.add(join(text));
            }
        }
        return texts;
    }

    /**
     * Taps what shows the text (a text, a hint or a content description, the exact one first), or
     * the view of that resource id name: its innermost clickable view, list row or Compose node.
     * False when nothing shows it.
     */
    public static boolean tap(View root, String text) {
        draw(root);
        List<View> views = all(root, new ArrayList<>());
        // the last drawn first: what lies on top is what the finger meets
        java.util.Collections.reverse(views);
        for (boolean exact : new boolean[] {true, false}) {
            for (View view : views) {
                if (matches(view, text, exact)) {
                    for (View v = view, row = view; v != null; row = v, v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                        if (v instanceof android.widget.AdapterView) {
                            // a row of a list: the list hears the tap on that row
                            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
                            int position = list.getPositionForView(row);
                            return list.performItemClick(row, position, list.getItemIdAtPosition(position));
                        }
                        if (v instanceof ViewRootForTest && tapUnder(v, view)) {
                            return true;
                        }
                        if (v.isClickable() && v.isEnabled()) {
                            // A text field takes the finger's touch (some open a list on it).
                            // A check box toggles on its click even with no listener to answer it.
                            return v instanceof EditText ? touch(v) || v.performClick()
                                    : v.performClick() || v instanceof android.widget.CompoundButton || touch(v);
                        }
                    }
                }
            }
            List<SemanticsNode> nodes = nodes(root);
            for (int i = nodes.size() - 1; i >= 0; i--) {
                Function0<Boolean> click = click(nodes.get(i));
                if (click != null && shows(nodes.get(i), text, exact)) {
                    return click.invoke();
                }
            }
        }
        return false;
    }

    /**
     * Taps the innermost clickable Compose node under the middle of a view that Compose content
     * holds (an Android view inside it): the finger meets that node. False when none lies there.
     */
    private static boolean tapUnder(View compose, View view) {
        int[] at = new int[2];
        int[] root = new int[2];
        view.getLocationInWindow(at);
        compose.getLocationInWindow(root);
        float x = at[0] - root[0] + view.getWidth() / 2f;
        float y = at[1] - root[1] + view.getHeight() / 2f;
        List<SemanticsNode> nodes = new ArrayList<>();
        collect(((ViewRootForTest) compose).getSemanticsOwner().getUnmergedRootSemanticsNode(), nodes);
        for (int i = nodes.size() - 1; i >= 0; i--) {
            Function0<Boolean> click = click(nodes.get(i));
            androidx.compose.ui.geometry.Rect bounds = nodes.get(i).getBoundsInRoot();
            if (click != null && bounds.getLeft() <= x && x < bounds.getRight()
                    && bounds.getTop() <= y && y < bounds.getBottom()) {
                return click.invoke();
            }
        }
        return false;
    }

    /** The Compose node's click, or null when the node takes none. */
    private static Function0<Boolean> click(SemanticsNode node) {
        AccessibilityAction<Function0<Boolean>> onClick =
                SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
        return onClick == null ? null : onClick.getAction();
    }

    /** A finger touches the view and lifts. */
    private static boolean touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        boolean down = view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        return view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0)) || down;
    }

    /** Types the value into the field that the label names (its hint, its label or its id name), or sets a rating bar of that id name. */
    public static boolean type(View root, String label, String value) {
        List<View> views = all(root, new ArrayList<>());
        java.util.Collections.reverse(views);
        for (View view : views) {
            if (view instanceof android.widget.RatingBar && label.equals(name(view))) {
                ((android.widget.RatingBar) view).setRating(Float.parseFloat(value));
                return true;
            }
            if (view instanceof EditText && (name(view) != null && name(view).contains(label) || contains(((EditText) view).getHint(), label)
                    || layoutHint(view, label))) {
                view.requestFocus();
                ((EditText) view).setText(value);
                return true;
            }
        }
        for (SemanticsNode node : nodes(root)) {
            AccessibilityAction<Function1<AnnotatedString, Boolean>> setText =
                    SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getSetText());
            if (setText != null && setText.getAction() != null && shows(node, label, false)) {
                return setText.getAction().invoke(new AnnotatedString(value, new ArrayList<>(), new ArrayList<>()));
            }
        }
        return false;
    }

    /**
     * Draws the window, as a screen's frame does: a layout the views asked for first, then the
     * drawing (Compose lays out content that changed inside a fixed size when drawing).
     */
    private static void draw(View root) {
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            if (root.isLayoutRequested()) {
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
            }
            // the frame's time, which the views' running animations take their step from
            Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
            if (attachInfo != null) {
                org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", android.os.SystemClock.uptimeMillis());
            }
            try {
                root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                        root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            } catch (NullPointerException e) {
                // Compose's vector icons draw through bitmaps that Robolectric's graphics do not make; the rest is laid out
            }
        }
    }

    private static boolean layoutHint(View view, String label) {
        return contains(layoutHint(view), label);
    }

    /** The hint of the text input layout the field is in, or null. */
    private static CharSequence layoutHint(View view) {
        return layout(view) == null ? null : layout(view).getHint();
    }

    /** The text input layout the field is in, or null. */
    private static com.google.android.material.textfield.TextInputLayout layout(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof com.google.android.material.textfield.TextInputLayout) {
                return (com.google.android.material.textfield.TextInputLayout) v.getParent();
            }
        }
        return null;
    }

    private static boolean matches(View view, String text, boolean exact) {
        if (!view.isShown()) {
            return false;
        }
        if (text.equals(name(view))) {
            return true;
        }
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
        CharSequence[] candidates = {shown, view.getContentDescription(),
            view instanceof TextView ? ((TextView) view).getHint() : null, view instanceof EditText ? layoutHint(view) : null};
        for (CharSequence candidate : candidates) {
            if (candidate != null && (exact ? text.contentEquals(candidate) : contains(candidate, text))) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(CharSequence text, String part) {
        return text != null && text.toString().toLowerCase().contains(part.toLowerCase());
    }

    private static String name(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean shows(SemanticsNode node, String text, boolean exact) {
        List<AnnotatedString> shown = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (shown != null && (exact ? join(shown).equals(text) : contains(join(shown), text))) {
            return true;
        }
        List<String> description = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        if (description != null && (exact ? description.contains(text) : contains(String.join(" ", description), text))) {
            return true;
        }
        for (SemanticsNode child : node.getChildren()) {
            if (shows(child, text, exact)) {
                return true;
            }
        }
        return false;
    }

    private static String join(List<AnnotatedString> texts) {
        StringBuilder joined = new StringBuilder();
        for (AnnotatedString s : texts) {
            joined.append(joined.length() > 0 ? " " : "").append(s.getText());
        }
        return joined.toString();
    }

    private static List<View> all(View view, List<View> found) {
        if (!view.isShown()) {
            return found;
        }
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<SemanticsNode> nodes(View root) {
        List<SemanticsNode> nodes = new ArrayList<>();
        for (View view : all(root, new ArrayList<>())) {
            if (view instanceof ViewRootForTest) {
                collect(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), nodes);
            }
        }
        return nodes;
    }

    private static void collect(SemanticsNode node, List<SemanticsNode> nodes) {
        nodes.add(node);
        for (SemanticsNode child : node.getChildren()) {
            collect(child, nodes);
        }
    }
}
