/*
 * Shared lifecycle for the account activities. On creation, each one binds the session manager to
 * itself and becomes the static current activity that other code reads through getCurrentActivity.
 * It tracks whether it is stopped, picks up the loading animation from the layout it sets, and
 * shows or hides that animation around requests. Back closes the activity when at most one step is
 * stacked, and finish plays the close animations if any were set. Login error responses are routed
 * to one of three callback methods.
 */
package com.galtetia.login.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.galtetia.login.R;
import com.galtetia.login.SessionManager;
import com.galtetia.login.dal.http.ErrorCallback;
import com.galtetia.login.dal.http.LoginErrorCallback;
import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;

import java.lang.ref.WeakReference;

/**
 * Base of the account screens: each shows its steps as fragments stacked in fragment_container,
 * with a back button and a loading animation.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Held weakly so these static references do not keep a destroyed activity or fragment alive;
     * get returns null once it is collected or if nothing was set.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static WeakReference<Fragment> currentFragment = new WeakReference<>(null);

    protected boolean isStopped;
    protected LottieAnimationView loadingAnimation;
    protected AppCompatImageView backIcon;
    /**
     * When set, leaving a step with back also drops the pending session.
     */
    protected boolean clearSessionOnBack;
    private int closeEnterAnimation;
    private int closeExitAnimation;

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static Fragment getCurrentFragment() {
        return currentFragment.get();
    }

    public static void setCurrentFragment(Fragment fragment) {
        currentFragment = new WeakReference<>(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each newly created screen rebinds the session manager and replaces the current activity,
        // so the most recently created one wins even while an older one is still open.
        SessionManager.getInstance().init(this);
        setCurrentActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up after inflation; a layout without a view whose id is loading leaves this null,
        // and startLoading and stopLoading then do nothing.
        loadingAnimation = findViewById(R.id.loading);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    /**
     * The animations the activity closes with.
     */
    protected void setFragmentAnimations(int enterAnimation, int exitAnimation) {
        closeEnterAnimation = enterAnimation;
        closeExitAnimation = exitAnimation;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both means no animations were set, so the system's default close transition is
        // kept.
        if (closeEnterAnimation != 0 || closeExitAnimation != 0) {
            overridePendingTransition(closeEnterAnimation, closeExitAnimation);
        }
    }

    /**
     * Back leaves the activity from its first step instead of showing an empty container.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void startLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
        }
    }

    public void stopLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.cancelAnimation();
            loadingAnimation.setVisibility(View.GONE);
        }
    }

    protected void clearBackStack() {
        // Passing null with the inclusive flag pops every entry on the back stack at once.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The step after a verified code; only the two-factor flow has one.
     */
    public void showVerifyStep(Bundle extras) {
    }

    protected void handleErrorResponse(GaltetiaAccountLoginResponse response, ErrorCallback callback) {
        processLoginErrors(response, callback);
    }

    /**
     * Field errors first, then a status with its label, else a generic message.
     */
    protected void processLoginErrors(GaltetiaAccountLoginResponse response, LoginErrorCallback callback) {
        // The animation is stopped before any callback, so an error response never leaves the
        // loader running.
        stopLoading();
        // A non-empty errors list wins even when a status label is also present; an empty label
        // counts as missing.
        if (response.getErrors() != null && !response.getErrors().isEmpty()) {
            callback.onErrors(response.getErrors());
        } else if (response.getStatusLabel() != null && !response.getStatusLabel().isEmpty()) {
            callback.onStatusError(response.getStatusLabel(), response.getErrorString());
        } else {
            callback.onGenericError(response.getErrorString());
        }
    }
}
