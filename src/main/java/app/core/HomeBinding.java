/*
 * Holds the views of the home layout: inflate builds the layout and hands it to bind, which looks
 * up the compose view and the top bar by id and stops with an exception when either is absent.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.galtetia.one.android.R;

/**
 * The views of layout home (the marketplace home), as the view binding compiler writes them.
 */
public final class HomeBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CoordinatorLayout homepageContainer;

    @NonNull
    public final ComposeView myComposable;

    @NonNull
    public final View topBar;

    private HomeBinding(@NonNull CoordinatorLayout rootView, @NonNull ComposeView myComposable, @NonNull View topBar) {
        this.rootView = rootView;
        // The container is the root itself, so homepageContainer and getRoot return the same
        // CoordinatorLayout.
        this.homepageContainer = rootView;
        this.myComposable = myComposable;
        this.topBar = topBar;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added by hand; a null parent with attachToParent
        // true throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeBinding bind(@NonNull View rootView) {
        ComposeView myComposable = rootView.findViewById(R.id.my_composable);
        View topBar = rootView.findViewById(R.id.top_bar);
        if (myComposable == null || topBar == null) {
            throw new NullPointerException("Missing required view in layout home");
        }
        // The cast needs a CoordinatorLayout root; any other root type throws ClassCastException.
        return new HomeBinding((CoordinatorLayout) rootView, myComposable, topBar);
    }
}
