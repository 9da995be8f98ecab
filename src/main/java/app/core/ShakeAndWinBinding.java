/*
 * Binds layout activity_shake: inflate builds the view tree and passes it to bind, which finds the
 * ads_container FrameLayout and wraps it with the root RelativeLayout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtetia.one.android.R;

/**
 * The views of layout activity_shake (the shake-and-win screen), as the view binding compiler
 * writes them.
 */
public final class ShakeAndWinBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout adsContainer;

    private ShakeAndWinBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout adsContainer) {
        this.rootView = rootView;
        this.adsContainer = adsContainer;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShakeAndWinBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form inflates with no parent and attaches nothing.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShakeAndWinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach false so the root gets layout params from it; attaching
        // is done separately below.
        View root = inflater.inflate(R.layout.activity_shake, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShakeAndWinBinding bind(@NonNull View rootView) {
        FrameLayout adsContainer = rootView.findViewById(R.id.ads_container);
        if (adsContainer == null) {
            // A layout without ads_container fails here, naming the layout, instead of leaving a
            // null field.
            throw new NullPointerException("Missing required view in layout activity_shake");
        }
        // The root is cast to RelativeLayout, so a layout with another root type throws
        // ClassCastException.
        return new ShakeAndWinBinding((RelativeLayout) rootView, adsContainer);
    }
}
