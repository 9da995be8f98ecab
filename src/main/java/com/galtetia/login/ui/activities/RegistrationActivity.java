/*
 * Hosts the email registration screen by adding a LoginFragment, and receives registration
 * outcomes through the public loginCallback listener. Each outcome sends two tracking events. It
 * then shows errors or a dialog, or it saves the returned login data and finishes with result 100
 * and the response in the RESPONSE extra. Errors and failed session checks use result -100. A
 * status code of 82 adds a session validation step before the login is saved as logged in. lock
 * and unlock switch the back button off and on and pass the call to the current fragment when that
 * fragment is Lockable.
 */
package com.galtetia.login.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galtetia.login.LoginListener;
import com.galtetia.login.LoginManager;
import com.galtetia.login.Preferences;
import com.galtetia.login.R;
import com.galtetia.login.SessionCallback;
import com.galtetia.login.analytics.TrackingManager;
import com.galtetia.login.dal.http.ErrorCallback;
import com.galtetia.login.dal.models.GaltetiaAccountError;
import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;
import com.galtetia.login.dal.models.LoginResponse;
import com.galtetia.login.receiver.OnSmsBroadcastReceiver;
import com.galtetia.login.tracking.objects.TrackEvent;
import com.galtetia.login.utils.RtlHelper;
import com.galtetia.login.views.dialogs.DialogHelper;
import com.galtetia.login.views.fragments.BaseFragment;
import com.galtetia.login.views.fragments.LoginFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener, com.galtetia.login.Lockable {

    private View backButton;
    private LoginFragment loginFragment;
    private OnSmsBroadcastReceiver smsReceiver;
    private String registrationToken = "";
    private Handler handler = new Handler();
    /**
     * Set in onCreate and passed to validateSession, because inside the anonymous listener this
     * would refer to the listener, not the activity.
     */
    private Activity hostActivity;

    /**
     * callback that handles the outcome of the registration request
     */
    public LoginListener loginCallback = new LoginListener<GaltetiaAccountLoginResponse>() {
        @Override
        public void onFailure(GaltetiaAccountLoginResponse response) {
            // Ignored once the activity is stopped, when no login fragment was ever shown, or when
            // there is no response to read errors from.
            if (isStopped || RegistrationActivity.this.loginFragment == null || response == null) {
                return;
            }


            RegistrationActivity.this.handleErrorResponse(response, new ErrorCallback() {

                @Override
                public void onErrors(List<GaltetiaAccountError> errorList) {
                    //tracking
                    TrackingManager.getInstance().track(new TrackEvent("Failed", "Authentication",
                            TrackingManager.getErrorMessage(errorList)));
                    TrackingManager.getInstance().track(new TrackEvent("Failed", "Email - Account registration",
                            TrackingManager.getErrorMessage(errorList)));
                    // Copying and then reversing the list puts the most recently added fragment
                    // first, so it shows the errors before the older fragments do.
                    List<Fragment> fragmentList = new ArrayList<>(getSupportFragmentManager().getFragments());
                    Collections.reverse(fragmentList);

                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).showErrors(errorList);
                            // Each BaseFragment other than the current one also schedules one back
                            // press on the UI thread. For example, with the current fragment plus
                            // one older fragment, one back stack entry is popped.
                            if (RegistrationActivity.this.getCurrentFragment() != fragment) {
                                RegistrationActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RegistrationActivity.this.onBackPressed();
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onGenericError(String message) {
                    //tracking
                    TrackingManager.getInstance().track(new TrackEvent("Failed", "Authentication",
                            getResources().getString(R.string.galtetia_account_generic_error)));
                    TrackingManager.getInstance().track(new TrackEvent("Failed", "Email - Account registration",
                            getResources().getString(R.string.galtetia_account_generic_error)));
                    DialogHelper.showMessageDialog(getCurrentActivity(), getCurrentActivity(), 0, getResources().getString(R.string.galtetia_account_generic_error), message);
                }

                @Override
                public void onStatusError(String label, String message) {
                    //tracking
                    TrackingManager.getInstance().track(new TrackEvent("Failed", "Authentication",
                            response.getErrorString()));
                    TrackingManager.getInstance().track(new TrackEvent("Failed", "Email - Account registration",
                            response.getErrorString()));
                    DialogHelper.showMessageDialog(getCurrentActivity(), getCurrentActivity(), 0, response.getStatusLabel(), message);
                }
            });

        }

        @Override
        public void onError(Throwable t) {
            //tracking
            TrackingManager.getInstance().track(new TrackEvent("Failed", "Authentication",
                    t != null ? t.getMessage() : ""));
            TrackingManager.getInstance().track(new TrackEvent("Failed", "Email - Account registration",
                    t != null ? t.getMessage() : ""));
            if (!isStopped) {
                Intent returnIntent = new Intent();
                // The activity is not finished here, so this -100 result takes effect only when
                // the activity later finishes, unless another setResult replaces it first.
                RegistrationActivity.this.setResult(-100, returnIntent);

                RegistrationActivity.this.showGenericErrorDialog();
            }
        }

        @Override
        public void onSuccess(GaltetiaAccountLoginResponse response) {
            if (!isStopped) {
                //tracking
                TrackingManager.getInstance().track(new TrackEvent("Succeeded", "Authentication", "email - registration"));
                TrackingManager.getInstance().track(new TrackEvent("Succeeded", "Email - Account registration", ""));
                // stopLoading is wrapped in runOnUiThread, so it runs on the UI thread whichever
                // thread delivers this callback.
                RegistrationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RegistrationActivity.this.stopLoading();
                    }
                });
            }

            // Status 82 does not log the user in directly. The login is first saved with logged
            // set to 0, then the session is validated, and only a successful validation marks it
            // logged 1 and returns result 100.
            if ("82".equals(response.getStatusCode())) {
                if (response.getLoginResponse() != null) {
                    response.getLoginResponse().setLogged(0);
                }
                RtlHelper.saveLoginResponse(response.getLoginResponse(), false);

                LoginManager.getInstance().validateSession(hostActivity, new SessionCallback() {
                    @Override
                    public void onSuccess() {
                        RegistrationActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Any exception while storing the session data is caught, and
                                    // the activity still returns result 100 with the response.
                                    if (response.getLoginResponse() != null) {
                                        response.getLoginResponse().setLogged(1);
                                        Preferences.putString("user_jsc", response.getLoginResponse().getAccountSession().getJsc());
                                        RtlHelper.saveAccountResponse(response);
                                        RtlHelper.saveLoginResponse(response.getLoginResponse(), false);
                                    }
                                } catch (Exception e) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("RESPONSE", response);
                                    setResult(100, returnIntent);
                                    finish();
                                }

                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("RESPONSE", response);
                                setResult(100, returnIntent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        // A failed validation overwrites the saved login with null, replacing the
                        // logged-0 entry saved above, and returns -100 with the response.
                        RtlHelper.saveLoginResponse(null, false);
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("RESPONSE", response);
                        setResult(-100, returnIntent);
                        finish();
                    }
                }, false);
            } else {
                // Without status 82 the login is stored as logged at once: the flag is set to 1,
                // the session jsc is kept under user_jsc, then the account and login responses are
                // saved.
                try {
                    if (response.getLoginResponse() != null) {
                        response.getLoginResponse().setLogged(1);
                        Preferences.putString("user_jsc", response.getLoginResponse().getAccountSession().getJsc());
                        RtlHelper.saveAccountResponse(response);
                        RtlHelper.saveLoginResponse(response.getLoginResponse(), false);
                    }
                } catch (Exception e) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("RESPONSE", response);
                    setResult(100, returnIntent);
                    finish();
                }

                Intent returnIntent = new Intent();
                returnIntent.putExtra("RESPONSE", response);
                setResult(100, returnIntent);
                finish();
            }
        }

        @Override
        public void onFinish() {
            // onFinish returns 100 with an empty intent, so the caller gets no RESPONSE extra on
            // this path.
            Intent returnIntent = new Intent();
            RegistrationActivity.this.setResult(100, returnIntent);
            RegistrationActivity.this.finish();
        }
    };

    private void showGenericErrorDialog() {
        // runOnUiThread makes the dialog appear on the UI thread whatever thread calls this
        // method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showErrorDialog(RegistrationActivity.this, RegistrationActivity.this, 0, getResources().getString(R.string.galtetia_account_generic_error));
            }
        });
    }

    public String getRegistrationToken() {
        return registrationToken;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        // The light status bar flag exists only from API 23 (M), so both window settings are
        // applied only there; older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.getWindow() != null) {
            this.getWindow()
                    .setStatusBarColor(ContextCompat.getColor(this, R.color.default_background));
            View decorView = this.getWindow().getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(decorView.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        setContentView(R.layout.galtetia_login_login_activity);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        // Both branches show the login fragment. Only when the withAccountExtraInfo extra is
        // present does a failure to show it close the activity instead of propagating.
        LoginResponse registrationResponse = getIntent().getParcelableExtra("withAccountExtraInfo");
        if (registrationResponse != null) {
            try {
                showLoginFragment();
            } catch (Exception ex) {
                finish();
            }

        } else {
            showLoginFragment();
        }

    }

    /**
     * The fragment is added on top rather than replacing anything, pushed onto the back stack
     * under its tag, and recorded as the current fragment so that lock, unlock and the error
     * handling in loginCallback can reach it.
     */
    public void showLoginFragment() {
        loginFragment = new LoginFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_z, R.anim.exit_from_z);
        transaction.addToBackStack(LoginFragment.TAG);
        transaction.add(R.id.fragment_container, loginFragment, LoginFragment.TAG);
        transaction.commit();
        BaseActivity.setCurrentFragment(loginFragment);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the loading animation runs or before it exists, so the back
        // button cannot leave the screen during a request.
        if (loadingAnimation == null || loadingAnimation.isAnimating()) {
            return;
        }
        if (view.equals(backButton)) {
            this.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is unregistered only when the field holds one, because unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering this activity as current on each resume is what getCurrentActivity returns
        // for the dialogs shown in loginCallback.
        BaseActivity.setCurrentActivity(this);
    }

    @Override
    public void lock() {
        // Removing the listener makes the back button inert while locked; unlock sets this
        // activity back as the listener.
        if (backButton != null) {
            backButton.setOnClickListener(null);
        }

        if (getCurrentFragment() == null) {
            return;
        }

        // Only fragments that implement Lockable are locked as well; other fragments are left as
        // they are.
        if (getCurrentFragment() instanceof com.galtetia.login.Lockable) {
            ((com.galtetia.login.Lockable) getCurrentFragment()).lock();
        }
    }

    @Override
    public void unlock() {
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        if (getCurrentFragment() == null) {
            return;
        }

        if (getCurrentFragment() instanceof com.galtetia.login.Lockable) {
            ((com.galtetia.login.Lockable) getCurrentFragment()).unlock();
        }
    }

    public void setRegistrationToken(String registrationToken) {
        this.registrationToken = registrationToken;
    }
}
