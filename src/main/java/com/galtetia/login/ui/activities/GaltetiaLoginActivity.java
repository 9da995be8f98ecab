/*
 * Hosts a multi-step sign-in flow as a stack of fragments in one container. The steps are an email
 * check, a password step that device authentication can back, a sign-in step reached from a token
 * link, code/OTP steps with a resend countdown, and a biometric opt-in. onCreate and onResume
 * choose the start step from intent extras and a "token" query parameter. The two LoginListener
 * fields take server results and drive the next step or the error messages. Successful logins go
 * through handleLoginSuccess into handleLoginResponse, which saves the login and then either shows
 * the opt-in or reports to SessionManager's callback and finishes.
 */
package com.galtetia.login.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.galtetia.login.LockableView;
import com.galtetia.login.LoginListener;
import com.galtetia.login.LoginTask;
import com.galtetia.login.Prefs;
import com.galtetia.login.R;
import com.galtetia.login.SessionManager;
import com.galtetia.login.TokenParser;
import com.galtetia.login.analytics.Tracker;
import com.galtetia.login.dal.http.HttpRefresher;
import com.galtetia.login.dal.http.LoginErrorCallback;
import com.galtetia.login.dal.models.GaltetiaAccountError;
import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;
import com.galtetia.login.dal.models.LoginResponse;
import com.galtetia.login.presentation.fragments.BiometricFragment;
import com.galtetia.login.presentation.fragments.CodeFragment;
import com.galtetia.login.presentation.fragments.EmailFragment;
import com.galtetia.login.presentation.fragments.OtpFragment;
import com.galtetia.login.presentation.fragments.PasswordFragment;
import com.galtetia.login.presentation.fragments.ResetPasswordFragment;
import com.galtetia.login.presentation.fragments.ResultFragment;
import com.galtetia.login.presentation.fragments.SecondOtpFragment;
import com.galtetia.login.presentation.fragments.SignInFragment;
import com.galtetia.login.presentation.fragments.WelcomeFragment;
import com.galtetia.login.presentation.utils.Messages;
import com.galtetia.login.receiver.OnSmsBroadcastReceiver;
import com.galtetia.login.tracking.objects.TrackingEvent;
import com.galtetia.login.tracking.objects.TrackingScreen;
import com.galtetia.login.utils.RtlHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GaltetiaLoginActivity extends BaseLoginActivity implements View.OnClickListener, LockableView {

    /**
     * Static, so every instance shares it. showResetPasswordFragment sets it to 14900 and the
     * code/OTP steps set it to 19900. startResendCountdown reads it when it schedules the end of a
     * countdown.
     */
    private static long resendDelayMillis = 14900;

    /**
     * Starting value of remainingSeconds, also static and always set together with
     * resendDelayMillis: 16 for reset, 21 for code/OTP. The first timer tick fires at once, so the
     * first value reported is one less, e.g. 15.
     */
    private static int countdownSeconds = 16;
    /**
     * Bound to the constructing thread's Looper, which is the main thread for an activity. Ticks
     * posted from the Timer thread and the delayed countdown end therefore run on the UI thread,
     * and onDestroy removes whatever is still queued.
     */
    private final Handler handler = new Handler();
    /**
     * Decremented once per tick on the main thread. It is reset to countdownSeconds when a
     * countdown starts or ends, and the visible code fragment is handed this activity on each
     * tick.
     */
    public int remainingSeconds;
    public boolean withSecurityBundle;
    public boolean withSecurityOnBundle;
    public boolean resumed;
    /**
     * True from startResendCountdown until its delayed end runnable runs; while it is true, a
     * non-forced start is ignored.
     */
    public boolean countdownRunning = false;
    /**
     * Filled by hasNoToken from the link's token. restoreSession and the reset dialog use its
     * second element as the email to sign in with.
     */
    public Pair<String, String> pendingCredentials = null;
    public boolean fromElevate = false;
    private EmailFragment emailFragment;
    private PasswordFragment passwordFragment;
    private WelcomeFragment welcomeFragment;
    private CodeFragment codeFragment;
    private OtpFragment otpFragment;
    private SecondOtpFragment secondOtpFragment;
    private ResultFragment resultFragment;
    /**
     * A new Timer is created each time startCountdown runs; stopCountdown cancels it, and a
     * cancelled Timer cannot schedule again.
     */
    private Timer countdownTimer;
    /**
     * Created and registered by the first startSmsRetriever call, and unregistered in onDestroy
     * only if it exists.
     */
    private OnSmsBroadcastReceiver smsReceiver;

    /**
     * Listener for the credential steps. onSuccess hands the response and currentEmail to
     * LoginTask. onError and onResponse show nothing while the activity is finishing, and
     * onComplete finishes it.
     */
    public LoginListener<GaltetiaAccountLoginResponse> signInCallback = new LoginListener<GaltetiaAccountLoginResponse>() {

        @Override
        public void onSuccess(@Nullable GaltetiaAccountLoginResponse response) {

            // self() is needed because a plain this here would be the anonymous listener, not the
            // activity.
            new LoginTask(self(), response, null).execute(currentEmail);

        }

        @Override
        public void onError(@Nullable Throwable e) {

            // A null error, a null message or an empty message all become "not_set", so the
            // tracked detail is never empty.
            String detailError = e == null || e.getMessage() == null || e.getMessage().isEmpty() ? "not_set" : e.getMessage();
            trackLoginResult("Failed", detailError);

            if (!finishing) {
                Messages.showMessage(GaltetiaLoginActivity.getActivityTag(), GaltetiaLoginActivity.getActivityTag(), Snackbar.LENGTH_LONG, getResources().getString(R.string.galtetia_account_generic_error));
                if (SessionManager.getInstance().callback != null) {
                    SessionManager.getInstance().callback.onError(e);
                }
            }
        }

        @Override
        public void onResponse(@Nullable final GaltetiaAccountLoginResponse response) {

            // processLoginErrors calls one of the three callbacks below depending on the response.
            // Each tracks a "Failed" result through trackLoginResult, so the current tag decides
            // which event names are sent.
            if (!finishing && passwordFragment != null && response != null) {
                processLoginErrors(response, new LoginErrorCallback() {
                    @Override
                    public void onGenericError(@Nullable String msg) {
                        trackLoginResult("Failed", getResources().getString(R.string.galtetia_account_generic_error));
                        Messages.showMessageWithDetail(GaltetiaLoginActivity.getActivityTag(), GaltetiaLoginActivity.getActivityTag(), Snackbar.LENGTH_LONG, getResources().getString(R.string.galtetia_account_generic_error), msg);
                    }

                    @Override
                    public void onStatusError(@Nullable String title, @Nullable String msg) {
                        // Falls back to "not_set" in the same way as onError, so a missing or
                        // empty server error string is tracked the same way.
                        String detailError = response.getErrorString() == null || response.getErrorString().isEmpty() ? "not_set" : response.getErrorString();
                        trackLoginResult("Failed", detailError);
                        Messages.showMessageWithDetail(GaltetiaLoginActivity.getActivityTag(), GaltetiaLoginActivity.getActivityTag(), Snackbar.LENGTH_LONG, response.getStatusLabel(), msg);
                    }

                    @Override
                    public void onErrors(@Nullable List<GaltetiaAccountError> errors) {
                        String detailError = Tracker.getErrorMessage(errors);
                        // An empty message from Tracker.getErrorMessage is replaced by "not_set"
                        // before tracking; the errors themselves go to showErrors unchanged.
                        trackLoginResult("Failed", detailError.isEmpty() ? "not_set" : detailError);
                        showErrors(errors);
                    }
                });
            }
        }

        @Override
        public void onComplete() {
            finish();
        }
    };

    // Result of the first (email) step: decides between login and registration
    public LoginListener<GaltetiaAccountLoginResponse> emailCheckCallback = new LoginListener<GaltetiaAccountLoginResponse>() {

        @Override
        public void onError(@Nullable Throwable e) {
            Tracker.getInstance().track(new TrackingEvent("Failed", "Email - First step", getResources().getString(R.string.galtetia_account_generic_error)));
            Messages.showMessage(GaltetiaLoginActivity.getActivityTag(), GaltetiaLoginActivity.getActivityTag(), Snackbar.LENGTH_LONG, getResources().getString(R.string.galtetia_account_generic_error));
            // With the email cleared, a later showEmailFragment(true) does not jump to the
            // password step, because that needs a non-empty currentEmail.
            currentEmail = "";
        }

        @Override
        public void onResponse(@Nullable final GaltetiaAccountLoginResponse response) {

            // Same error dispatch as the sign-in listener, but field errors go to the email
            // fragment and every case is tracked under "Email - First step".
            if (!finishing && emailFragment != null && response != null) {
                processLoginErrors(response, new LoginErrorCallback() {
                    @Override
                    public void onErrors(@Nullable List<GaltetiaAccountError> errors) {
                        Tracker.getInstance().track(new TrackingEvent("Failed", "Email - First step", Tracker.getErrorMessage(errors)));
                        emailFragment.showErrors(errors);
                    }

                    @Override
                    public void onGenericError(@Nullable String msg) {
                        Tracker.getInstance().track(new TrackingEvent("Failed", "Email - First step", getResources().getString(R.string.galtetia_account_generic_error)));
                        Messages.showMessageWithDetail(GaltetiaLoginActivity.getActivityTag(), GaltetiaLoginActivity.getActivityTag(), Snackbar.LENGTH_LONG, getResources().getString(R.string.galtetia_account_generic_error), msg);
                    }

                    @Override
                    public void onStatusError(@Nullable String title, @Nullable String msg) {
                        Tracker.getInstance().track(new TrackingEvent("Failed", "Email - First step", title));
                        Messages.showMessageWithDetail(GaltetiaLoginActivity.getActivityTag(), GaltetiaLoginActivity.getActivityTag(), Snackbar.LENGTH_LONG, response.getStatusLabel(), msg);
                    }
                });
            }
        }

        @Override
        public void onSuccess(@Nullable GaltetiaAccountLoginResponse response) {

            // For an existing customer, a false result from showAccountMessage moves on to the
            // password step, tracked as a "Login" success. A true result keeps the user on the
            // email step and tracks a failure with the message text.
            if (response != null && response.getCustomerExists()) {
                if (!finishing && emailFragment != null) {
                    String message = getResources().getString(R.string.galtetia_account_email_create_account_message);
                    if (!emailFragment.showAccountMessage(message, response.getCustomerExists())) {
                        showPasswordFragment();
                        Tracker.getInstance().track(new TrackingEvent("Succeeded", "Email - First step", "Login"));
                    } else {
                        Tracker.getInstance().track(new TrackingEvent("Failed", "Email - First step", message));
                    }
                }
            }

            // For a new customer the test is inverted in form but means the same: true tracks a
            // failure with the message, false tracks a "Registration" success. No next fragment is
            // shown from here.
            if (response != null && !response.getCustomerExists()) {
                if (!finishing && emailFragment != null) {
                    String message = getResources().getString(R.string.galtetia_account_email_next_account_message);
                    if (emailFragment.showAccountMessage(message, response.getCustomerExists())) {
                        Tracker.getInstance().track(new TrackingEvent("Failed", "Email - First step", message));
                    } else {
                        Tracker.getInstance().track(new TrackingEvent("Succeeded", "Email - First step", "Registration"));
                    }
                }
            }
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Runs when the intent carried a parseable token. On the UI thread it picks the sign-in step
     * or the reset dialog and then clears the intent; separately it posts a session refresh on the
     * root view.
     */
    private void restoreSession() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                hideLoading();

                final LoginResponse response = SessionManager.getLoginResponse();

                // With a stored customer login, the token's email must equal lastEmailLogged to go
                // straight to sign-in; a different email is first asked about through the reset
                // dialog. With no stored customer login, the token's email is used directly.
                if (response != null && response.getAccountCustomer() != null) {

                    String email = pendingCredentials.second;

                    if (email != null &&
                        email.equals(Prefs.getString("lastEmailLogged"))) {
                        currentEmail = pendingCredentials.second;
                        showSignInFragment();
                    }else {
                        buildResetPasswordDialog().show();
                    }
                }
                else {
                    currentEmail = pendingCredentials.second;
                    showSignInFragment();
                }

                // Clearing the intent makes hasNoToken(getIntent()) return true from then on, so
                // onResume does not run this again. Trace: onCreate with a token calls this on the
                // main thread, runOnUiThread runs it at once, and the following onResume takes the
                // prepareSession branch.
                setIntent(null);
            }
        });
        // Posted, so the refresh runs after the current main-thread work, including the fragment
        // commit above.
        findViewById(R.id.root).post(new Runnable() {
            @Override
            public void run() {
                SessionManager.getInstance().refreshSession(null, false);
            }
        });
    }

    /**
     * Ticks start with no delay and repeat every 1000 ms on the Timer's own thread. Each tick is
     * posted to handler, so remainingSeconds and the fragments are only touched on the main
     * thread.
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    remainingSeconds--;
                    updateCountdown();
                }
            });
            }
        };
        countdownTimer.schedule(task, 0, 1000);
    }

    /**
     * Does nothing before the first countdown. cancel stops future ticks, and purge drops the
     * cancelled task from the Timer's queue.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
        }
    }

    /**
     * Only the first visible fragment in this order is notified: welcome, code, second OTP, then
     * OTP.
     */
    private void notifyCountdownFinished() {
        if (welcomeFragment != null && welcomeFragment.isVisible()) {
            welcomeFragment.onCountdownFinished(this);
        } else if (codeFragment != null && codeFragment.isVisible()) {
            codeFragment.onCountdownFinished(this);
        } else if (secondOtpFragment != null && secondOtpFragment.isVisible()) {
            secondOtpFragment.onCountdownFinished(this);
        } else if (otpFragment != null && otpFragment.isVisible()) {
            otpFragment.onCountdownFinished(this);
        }
    }

    /**
     * Lets anonymous listeners and runnables reach the activity, where this would name the inner
     * object.
     */
    private GaltetiaLoginActivity self() {
        return this;
    }

    /**
     * The dialog cannot be dismissed without a choice. Yes calls SessionManager.onYes and
     * continues to sign-in with the token's email; No resets the login and closes the activity.
     */
    private AlertDialog buildResetPasswordDialog() {

            AlertDialog.Builder warning_dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            warning_dialog.setCancelable(false);
            warning_dialog.setTitle(getResources().getString(R.string.galtetia_account_reset_password_title_dialog));
            warning_dialog.setMessage(getResources().getString(R.string.galtetia_account_reset_password_message_dialog));
            warning_dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    SessionManager.getInstance().onYes();
                    currentEmail = pendingCredentials.second;
                    showSignInFragment();
                }
            });
            warning_dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    resetLogin(null);
                    self().finish();
                }
            });
            return warning_dialog.create();
    }

    /**
     * Uses the same priority order as notifyCountdownFinished, so each tick reaches at most one
     * fragment.
     */
    private void updateCountdown() {
        if (welcomeFragment != null && welcomeFragment.isVisible()) {
            welcomeFragment.onCountdownTick(this);
        } else if (codeFragment != null && codeFragment.isVisible()) {
            codeFragment.onCountdownTick(this);
        } else if (secondOtpFragment != null && secondOtpFragment.isVisible()) {
            secondOtpFragment.onCountdownTick(this);
        } else if (otpFragment != null && otpFragment.isVisible()) {
            otpFragment.onCountdownTick(this);
        }
    }

    /**
     * Shared end point of a successful login. It stores the login and marks the user "NEW" when
     * the email differs from the last one. It tracks whether a jsc value came back, then either
     * shows the biometric opt-in or reports success to SessionManager's callback and finishes.
     */
    private void handleLoginResponse(GaltetiaAccountLoginResponse response) {

        LoginListener<GaltetiaAccountLoginResponse> callback = SessionManager.getInstance().callback;
        String lastEmail = Prefs.getString("lastEmailLogged");


        if (response != null && response.getLoginResponse() != null) {
            RtlHelper.saveLogin(response.getLoginResponse(), true);
        }

        // Example: a lastEmailLogged of "a@x" with a currentEmail of "b@x" marks the user NEW, and
        // a missing or empty last email does too.
        if (lastEmail == null || lastEmail.isEmpty() || !lastEmail.equals(currentEmail)) {
            Tracker.setUserType("NEW");
        }

        // Redirection counts as succeeded only when the whole chain is present: response, login
        // response, account session and jsc.
        if (response != null && response.getLoginResponse() != null &&
            response.getLoginResponse().getAccountSession() != null &&
            response.getLoginResponse().getAccountSession().getJsc() != null) {
            Tracker.getInstance().track(new TrackingEvent("Succeeded", "Redirection", ""));
        } else {
            Tracker.getInstance().track(new TrackingEvent("Failed", "Redirection", getResources().getString(R.string.galtetia_account_generic_error)));
        }


        // With the security extra, the opt-in also requires set_up_done_biometrics to be false, so
        // it is shown once. Without the extra, that flag is not checked and biometrics are
        // disabled first.
        // A finishing activity (the opt-in's own result ends it) shows no setup: the callback is told.
        if (withSecurityOnBundle) {
            // Both inner branches apply the same opt-in test: never_again_biometric unset,
            // set_up_done_biometrics unset, API 23 or higher, RtlHelper allowing biometrics, and
            // not finishing. On the other path they finish before calling the callback.
            if (lastEmail != null &&
                !lastEmail.isEmpty() &&
                (lastEmail.equals(currentEmail) || !Prefs.getBoolean("isUserSecuredLogin", false))) {

                boolean wasAskedNeverAgain = !Prefs.getBoolean("never_again_biometric", false);
                boolean weAskedBiometricSetup = !Prefs.getBoolean("set_up_done_biometrics", false);//validate the first time of biometrics setup
                boolean biometricsSupported = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;


                if (biometricsSupported && wasAskedNeverAgain && weAskedBiometricSetup && RtlHelper.canUseBiometrics() && !isFinishing()) {
                    showBiometricSetup(response);
                } else {
                    finish();
                    if (callback != null) {
                        // A missing response or login response is replaced by
                        // RtlHelper.getEmptyResponse() before it reaches the callback.
                        callback.onSuccess(response == null || response.getLoginResponse() == null ? RtlHelper.getEmptyResponse() : response);
                    }
                }

            }
            else {
                boolean wasAskedNeverAgain = !Prefs.getBoolean("never_again_biometric", false);
                boolean weAskedBiometricSetup = !Prefs.getBoolean("set_up_done_biometrics", false);//validate the first time of biometrics setup
                boolean biometricsSupported = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;


                if (biometricsSupported && wasAskedNeverAgain && weAskedBiometricSetup && RtlHelper.canUseBiometrics() && !isFinishing()) {
                    showBiometricSetup(response);
                }else {
                    finish();
                    if (callback != null) {
                        callback.onSuccess(response == null || response.getLoginResponse() == null ? RtlHelper.getEmptyResponse() : response);
                    }
                }
            }
        }
        else {
            boolean wasAskedNeverAgain = !Prefs.getBoolean("never_again_biometric", false);
            boolean weAskedBiometricSetup = !Prefs.getBoolean("set_up_done_biometrics", false);//validate the first time of biometrics setup
            boolean biometricsSupported = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;

            SessionManager.getInstance().setBiometricEnabled(false);

            if (biometricsSupported && wasAskedNeverAgain && RtlHelper.canUseBiometrics() && !isFinishing()) {
                showBiometricSetup(response);
            } else {
                // Here the callback is told before finish(), the reverse of the order used when
                // the security extra is set.
                if (callback != null) {
                    callback.onSuccess(response == null || response.getLoginResponse() == null ? RtlHelper.getEmptyResponse() : response);
                }
                finish();
            }
        }
    }



    /**
     * Returns true when there is no intent, no data URI or no "token" query parameter, or when
     * TokenParser returns null. As a side effect, a present token parameter overwrites
     * pendingCredentials, even with null when parsing fails.
     */
    private boolean hasNoToken(Intent intent) {

        boolean hasToken = false;

        if (intent != null && intent.getData() != null) {

            Uri uri = intent.getData();

            if (uri != null) {
                if (uri.getQueryParameterNames().contains("token")) {
                    pendingCredentials = TokenParser.parseToken(uri.getQueryParameter("token"));
                    hasToken = pendingCredentials != null;
                }
            }
        }
        return !hasToken;
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Registers the SMS receiver only on the first call, limited to broadcasters that hold
     * SmsRetriever.SEND_PERMISSION. It then asks the Play services client to start listening, and
     * that request is made again on every call.
     */
    public void startSmsRetriever() {
        if (smsReceiver == null) {
            smsReceiver = new OnSmsBroadcastReceiver();
            smsReceiver.setListener(new OnSmsBroadcastReceiver.SmsListener() {
                @Override
                public void onSmsReceived(String sender, String code) {
                    // These are separate ifs, not else-ifs, so every visible code-entry fragment
                    // receives the code.
                    if (codeFragment != null && codeFragment.isVisible()) {
                        codeFragment.fillCode(code);
                    }

                    if (secondOtpFragment != null && secondOtpFragment.isVisible()) {
                        secondOtpFragment.fillCode(code);
                    }

                    if (otpFragment != null && otpFragment.isVisible()) {
                        otpFragment.fillCode(code);
                    }

                }
            });
            IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        }

        SmsRetrieverClient client = SmsRetriever.getClient(getApplicationContext());


        // Starts SmsRetriever; a matching SMS message is delivered via a Broadcast Intent
        // with action SmsRetriever#SMS_RETRIEVED_ACTION.
        Task<Void> task = client.startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever
            }
        });
    }

    /**
     * Builds an authentication intent through RtlHelper and starts it for a result under the given
     * request code, which comes back in onActivityResult. Code 124 is tracked as the opt-in, with
     * the user type set to "NEW" and Tracker cleared after the event; any other code is tracked as
     * a device-authentication login. Returns false, tracking "Not Supported", when no intent is
     * built.
     */
    public boolean startDeviceAuthentication(int code, String title, String description) {

        boolean hasAuth;

        Intent intent = RtlHelper.createDeviceAuthIntent(getApplicationContext(), title, description);

        if (intent != null) {

            if (124 == code) {
                Tracker.setUserType("NEW");
                Tracker.getInstance().screen(new TrackingScreen("device-authentication", "device-authentication/opt-in"));
                Tracker.getInstance().track(new TrackingEvent("Started", "Email - Device authentication opt-in", ""));
                Tracker.clear();
            }else {
                Tracker.getInstance().screen(new TrackingScreen("device-authentication", "device-authentication"));
                Tracker.getInstance().track(new TrackingEvent("Started", "Email - Device authentication", ""));
            }

            startActivityForResult(intent, code);
            hasAuth = true;
        } else {
            hasAuth = false;
            Tracker.getInstance().track(new TrackingEvent("Not Supported", "Email - Device authentication opt-in", ""));
        }
        return hasAuth;
    }

    /**
     * Runs on the UI thread. Unless force is set, a running countdown is left alone; otherwise
     * remainingSeconds is reset, the Timer started and an end runnable scheduled after
     * resendDelayMillis. Example with 21 and 19900: ticks at about 0, 1000 … 19000 ms take the
     * value from 21 down to 1, and the end at 19900 ms resets it and notifies the visible
     * fragment.
     */
    public void startResendCountdown(final boolean force) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (countdownRunning && !force) {
                    // If the countdown is already running and we're not forcing a reset, ignore this call
                    return;
                }

                if (force) {
                    // If we need to force a reset, stop the current timer
                    stopCountdown();
                }

                countdownRunning = true;
                remainingSeconds = countdownSeconds;
                startCountdown();
                handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            stopCountdown();
                            countdownRunning = false;
                            remainingSeconds = countdownSeconds;
                            notifyCountdownFinished();
                        }
                    },
                    resendDelayMillis);
            }
        });
    }


    /**
     * Picks event names from currentTag, which must not be null. The password, sign-in and
     * "ConfirmCredentialsTag" tags each send an "Authentication" event, whose empty detail falls
     * back to a step label, plus a step-specific event with the raw detail. Any other tag sends
     * only the opt-in event.
     */
    public void trackLoginResult(String eventResult, String detail) {
        if (currentTag.equals(PasswordFragment.PASSWORD_TAG)) {
            Tracker.getInstance().track(new TrackingEvent(eventResult, "Authentication",detail.isEmpty() ? "email - password" : detail));
            Tracker.getInstance().track(new TrackingEvent(eventResult, "Email - Password Authentication", detail));
        }
        else if (currentTag.equals(SignInFragment.SIGN_IN_TAG)) {
            Tracker.getInstance().track(new TrackingEvent(eventResult, "Authentication",detail.isEmpty() ? "email - set new password" : detail));
            Tracker.getInstance().track(new TrackingEvent(eventResult, "Email - Set new password (after reset)", detail));
        }
        else if (currentTag.equals("ConfirmCredentialsTag")) {
            Tracker.getInstance().track(new TrackingEvent(eventResult,"Authentication", detail.isEmpty() ? "email - device authentication" : detail));
            Tracker.getInstance().track(new TrackingEvent(eventResult,"Email - Device authentication", detail));
        }
        else {
            Tracker.getInstance().track(new TrackingEvent(eventResult, "Email - Device authentication opt-in", detail));
        }
    }

    /**
     * user_jsc is stored only when the response has a login response with an account session.
     * handleLoginResponse runs first and may already have finished the activity and called the
     * callback before user_jsc is stored. It also saves the login again, with true instead of
     * false.
     */
    public void handleLoginSuccess(GaltetiaAccountLoginResponse response) {
        if (response != null && response.getLoginResponse() != null) {
            RtlHelper.saveLogin(response.getLoginResponse(), false);
        }
        self().handleLoginResponse(response);
        if (response != null && response.getLoginResponse() != null && response.getLoginResponse().getAccountSession() != null) {
            Prefs.putString("user_jsc", response.getLoginResponse().getAccountSession().getJsc());
        }
    }

    /**
     * Removes the back button's click listener and passes the lock on to the current fragment when
     * it also implements LockableView; unlock reverses both steps.
     */
    @Override
    public void lock() {
        if (backButton != null) {
            backButton.setOnClickListener(null);
        }

        if (getCurrentFragment() != null && getCurrentFragment() instanceof LockableView) {
            ((LockableView)getCurrentFragment()).lock();
        }
    }

    /**
     * Adds the opt-in fragment on top of the current step rather than replacing it, with the
     * response passed as its "response" parcelable argument.
     */
    public void showBiometricSetup(GaltetiaAccountLoginResponse response) {


        Bundle extra = new Bundle();
        extra.putParcelable("response", response);
        Fragment fragment = new BiometricFragment();
        fragment.setArguments(extra);
        setTransition(R.anim.exit_from_z, R.anim.exit_from_z);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_rigth, 0, R.anim.enter_from_rigth, R.anim.exit_to_rigth);
        transaction.addToBackStack(ResetPasswordFragment.RESET_TAG);
        transaction.add(R.id.fragment_container, fragment, ResetPasswordFragment.RESET_TAG);
        transaction.commit();
        setCurrentFragment(fragment);
    }


    /**
     * Handles three request codes: 123 from the password step's device authentication, 124 from
     * the opt-in, and 200, whose result code carries the outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success with the same email as the last login and a stored lastUserPassLogin, the tag
        // is set to "ConfirmCredentialsTag" before login, so trackLoginResult reports it as device
        // authentication. Biometrics are enabled afterwards whatever the result.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {

                if (Prefs.getString("lastEmailLogged") != null &&
                    !Prefs.getString("lastEmailLogged").isEmpty() &&
                    Prefs.getString("lastEmailLogged").equals(currentEmail)) {
                    String lastUserEncoded = Prefs.getString("lastUserPassLogin");
                    if (lastUserEncoded != null && !lastUserEncoded.isEmpty()) {
                        setCurrentTag("ConfirmCredentialsTag");
                        login(this, lastUserEncoded, signInCallback);
                        Tracker.getInstance().sendEvent("login-biometric", null);
                    }
                }
            }
            else {
                Tracker.getInstance().track(new TrackingEvent("Cancelled", "Email - Device authentication", ""));
            }
            SessionManager.getInstance().setBiometricEnabled(true);
        }
        else if(requestCode == 124) {

            // Accepting records set_up_done_biometrics, which stops handleLoginResponse from
            // offering the opt-in again when the security extra is set. Cancelling clears
            // lastUserPassLogin, so showPasswordFragment cannot start device authentication for
            // that user.
            if (resultCode == RESULT_OK) {
                Tracker.setUserType("NEW");
                Tracker.getInstance().track(new TrackingEvent("Succeeded", "Email - Device authentication opt-in", ""));
                Tracker.clear();
                SessionManager.getInstance().setBiometricEnabled(true);
                Prefs.putBoolean("set_up_done_biometrics", true);
            }
            else {

                Tracker.setUserType("NEW");
                Tracker.getInstance().track(new TrackingEvent("Cancelled", "Email - Device authentication opt-in", ""));
                Tracker.clear();

                Prefs.putString("lastUserPassLogin", "");
                SessionManager.getInstance().setBiometricEnabled(false);
            }

            closeActivity();

            if (SessionManager.getInstance().getPendingLogin() != null) {
                // The replayed response is rebuilt from SessionManager's stored login response and
                // marked successful, so handleLoginSuccess saves and stores it like a fresh login.
                GaltetiaAccountLoginResponse response = new GaltetiaAccountLoginResponse();
                response.setSuccess(true);
                response.setLoginResponse(SessionManager.getLoginResponse());
                self().handleLoginSuccess(response);

            }
        }
        else if (requestCode == 200) {
            // Result code 100 carries a login response in the "RESPONSE" extra and is handled only
            // while a login is pending. -100 carries a Throwable under the same key, which is
            // passed to SessionManager's callback, and -101 only finishes.
            if (resultCode == 100) {
                Bundle bundle = data.getExtras();
                if(bundle != null) {

                    GaltetiaAccountLoginResponse loginResponse = (GaltetiaAccountLoginResponse)data.getExtras().get("RESPONSE");
                    if (SessionManager.getInstance().getPendingLogin() != null) {
                        handleLoginSuccess(loginResponse);
                    }
                }
            }

            if (resultCode == -100) {
                Bundle bundle = data.getExtras();
                if(bundle != null) {
                    // The instanceof check also rejects a missing extra, because null is never an
                    // instance of Throwable.
                    if (data.getExtras().get("RESPONSE") instanceof Throwable) {

                        Throwable error = (Throwable)data.getExtras().get("RESPONSE");

                        LoginListener<GaltetiaAccountLoginResponse> callback = SessionManager.getInstance().callback;



                        if (error != null && callback != null) {
                            callback.onError(error);
                        }
                    }
                }
            }


            if (resultCode == -101) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Back taps are ignored while the loader animates, and also when there is no loader at
        // all.
        if (loader != null && !loader.isAnimating()) {
            if (view.equals(backButton)) {
                this.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // On API 23 and higher the status bar takes the background color and uses the
        // light-status-bar flag for dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getWindow() != null) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.default_background));
            View decor = getWindow().getDecorView();

            if (decor != null) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // Read once per creation; onNewIntent only replaces the intent and does not read these
        // flags again.
        withSecurityBundle = getIntent().getBooleanExtra("withSecurityBundle", false);
        withSecurityOnBundle = getIntent().getBooleanExtra("withSecurityOnBundle", false);
        fromElevate = getIntent().getBooleanExtra("fromElevate", false);
        setContentView(R.layout.galtetia_login_login_activity);

        backButton = (AppCompatImageView)findViewById(R.id.back_button);
        backButton.setOnClickListener(this);


        String email = null;

        // A failure reading preferences leaves currentEmail empty; a stored non-empty email
        // becomes the email used by later steps.
        try {
            email = Prefs.getString("lastEmailLogged");
        } catch (Exception e) {
            currentEmail = "";
        }
        if (email != null && !email.isEmpty()) {
            currentEmail = email;
        }

        // Start step: "go_otp" opens the OTP step with all intent extras. Otherwise the email step
        // is shown when there is no usable token, and restoreSession runs when there is one.
        if (getIntent().getBooleanExtra("go_otp", false)) {
            showOtpFragment(getIntent().getExtras());

        }
        else if (hasNoToken(getIntent())) {

            // If an EmailFragment is already current it is reused, so a second one is not stacked
            // on top.
            if (!(getCurrentFragment() instanceof EmailFragment)) {
                showEmailFragment(false);
            }else {
                emailFragment = (EmailFragment)getCurrentFragment();
            }

            findViewById(R.id.root).post(new Runnable() {
                @Override
                public void run() {
                    // When the refresh completes, onRefresh calls showEmailFragment(true), which
                    // moves on to the password step if an email was restored above.
                    SessionManager.getInstance().refreshSession(new HttpRefresher.RefreshCallback() {
                        @Override
                        public void onRefresh() {
                            showEmailFragment(true);
                        }
                    }, false);
                }
            });
        }
        else {
            restoreSession();
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a receiver that was created is unregistered; unregistering one that was never
        // registered throws IllegalArgumentException.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        stopCountdown();
        // Passing null removes every queued tick and the delayed countdown end, so none of them
        // runs after destruction.
        handler.removeCallbacksAndMessages(null);
        SessionManager.getInstance().setLastEmail("");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets the next onResume read a token from the new link.
        setIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the session every time the activity comes back from the stopped state.
        SessionManager.getInstance().refreshSession(null, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays true until onSaveInstanceState clears it.
        resumed = true;
        overridePendingTransition(0,0);
        // A link delivered through onNewIntent with a token reaches restoreSession here, which
        // then clears the intent again.
        if (hasNoToken(getIntent())) {
            prepareSession(this);
            resumeLogin();
        }
        else {
            restoreSession();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        resumed = false;
    }

    /**
     * Adds an EmailFragment only when the current fragment is not already one. backStackCount is
     * read before the commit, so the first email screen (count 0) gets no custom animations and
     * later ones do. With resent true and a known email, the flow goes on to the password step.
     */
    public void showEmailFragment(boolean resent) {

        int backStackCount = -1;
        if (!(getCurrentFragment() instanceof EmailFragment)) {
            emailFragment = new EmailFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.addToBackStack(EmailFragment.EMAIL_TAG);

            backStackCount = manager.getBackStackEntryCount();
            if (backStackCount >= 1) {
                setTransition(R.anim.exit_from_z, R.anim.exit_from_z);
                transaction.setCustomAnimations(R.anim.enter_from_rigth, 0, R.anim.enter_from_rigth, R.anim.exit_to_rigth);
            }

            transaction.add(R.id.fragment_container, emailFragment, EmailFragment.EMAIL_TAG);
            transaction.commit();
        }
        // Set even when the existing EmailFragment was kept, and before the password step, which
        // runOnUiThread shows at once on the main thread, becomes the current one.
        setCurrentFragment(emailFragment);
        if (resent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentEmail != null && !currentEmail.isEmpty()) {
                        showPasswordFragment();
                    }
                }
            });
        }
    }

    public void showPasswordFragment() {
        // isSecuredLogin needs isUserSecuredLogin, which counts as true when unset, and
        // set_up_done_biometrics. The device-authentication path also needs the security extra and
        // API 23 or higher. hasUserAvailable needs a stored lastUserPassLogin and currentEmail
        // equal to lastEmailLogged.
        boolean isSecuredLogin = Prefs.getBoolean("isUserSecuredLogin", true) && Prefs.getBoolean("set_up_done_biometrics", false);
        boolean isSecuredBiometries = withSecurityBundle && ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) && isSecuredLogin);
        String lastUser = Prefs.getString("lastUserPassLogin");
        boolean hasUserAvailable = lastUser != null && !lastUser.isEmpty() && currentEmail != null && currentEmail.equals(Prefs.getString("lastEmailLogged"));
        boolean hasStartedAuth = false;


        passwordFragment = new PasswordFragment();
        // Receives the same condition that starts device authentication below.
        passwordFragment.setPasswordVisibility(isSecuredBiometries && hasUserAvailable);
        setTransition(R.anim.exit_from_z, R.anim.exit_from_z);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_rigth, 0, R.anim.enter_from_rigth, R.anim.exit_to_rigth);
        transaction.addToBackStack(PasswordFragment.PASSWORD_TAG);
        transaction.add(R.id.fragment_container, passwordFragment, PasswordFragment.PASSWORD_TAG);
        transaction.commit();

        // SessionManager's biometric flag follows isSecuredLogin, even when device authentication
        // is not started.
        if (isSecuredLogin) {
            SessionManager.getInstance().setBiometricEnabled(true);
        }
        else {
            SessionManager.getInstance().setBiometricEnabled(false);
        }

        // Example: a last email of "a@x" gives part one + " 'a@x'" + part two as the description.
        // When authentication is started the password fragment is added but not made current, and
        // the result comes back in onActivityResult with code 123.
        if (isSecuredBiometries && hasUserAvailable) {
            hasStartedAuth = true;
            String linePart1 = getResources().getString(R.string.device_security_first_login_description_part_one);
            String linePart2 = getResources().getString(R.string.device_security_first_login_description_part_two);
            String description = linePart1 + " '" + Prefs.getString("lastEmailLogged") + "'" + linePart2;
            startDeviceAuthentication(123, getResources().getString(R.string.device_security_first_login_title), description);
        }
        if (!hasStartedAuth) {
            setCurrentFragment(passwordFragment);
        }
    }

    /**
     * Adds the welcome step on top of the stack and makes it current; while it is visible it takes
     * precedence for countdown ticks.
     */
    public void showWelcomeFragment() {

        welcomeFragment = new WelcomeFragment();
        setTransition(R.anim.exit_from_z, R.anim.exit_from_z);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_rigth, 0, R.anim.enter_from_rigth, R.anim.exit_to_rigth);
        transaction.addToBackStack(WelcomeFragment.WELCOME_TAG);

        transaction.add(R.id.fragment_container, welcomeFragment, WelcomeFragment.WELCOME_TAG);
        transaction.commit();

        setCurrentFragment(welcomeFragment);

        Handler handler = new Handler();
    }

    /**
     * Used by restoreSession and the reset dialog once the token's email is in currentEmail; the
     * fragment is not kept in a field.
     */
    public void showSignInFragment() {
        setTransition(R.anim.exit_from_z, R.anim.exit_from_z);
        SignInFragment signInFragment = new SignInFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_rigth, 0, R.anim.enter_from_rigth, R.anim.exit_to_rigth);
        transaction.addToBackStack(SignInFragment.SIGN_IN_TAG);
        transaction.add(R.id.fragment_container, signInFragment, SignInFragment.SIGN_IN_TAG);
        transaction.commit();

        setCurrentFragment(signInFragment);
    }

    /**
     * Sets the shorter countdown (16 s, ending after 14900 ms) for later resend countdowns but
     * does not start one itself.
     */
    public void showResetPasswordFragment() {
        countdownSeconds = 16;
        resendDelayMillis = 14900;
        Fragment fragment = new ResetPasswordFragment();
        setTransition(R.anim.exit_from_z, R.anim.exit_from_z);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_rigth, 0, R.anim.enter_from_rigth, R.anim.exit_to_rigth);
        transaction.addToBackStack(ResetPasswordFragment.RESET_TAG);
        transaction.add(R.id.fragment_container, fragment, ResetPasswordFragment.RESET_TAG);
        transaction.commit();

        setCurrentFragment(fragment);
    }

    /**
     * Shows the result step with the given arguments, using the same animation pair as the code
     * steps.
     */
    public void showResultFragment(Bundle extra) {

        resultFragment = new ResultFragment();
        resultFragment.setArguments(extra);
        setTransition(R.anim.exit_from_z, R.anim.exit_from_z);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_z, R.anim.exit_from_z);
        transaction.addToBackStack(ResultFragment.RESULT_TAG);
        transaction.add(R.id.fragment_container, resultFragment, ResultFragment.RESULT_TAG);
        transaction.commit();
        setCurrentFragment(resultFragment);
    }

    @Override
    public void unlock() {
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        if (getCurrentFragment() != null && getCurrentFragment() instanceof LockableView) {
            ((LockableView)getCurrentFragment()).unlock();
        }
    }

    /**
     * Sets the 21 s / 19900 ms countdown and starts it without forcing, so a countdown already
     * running is kept with its current remainingSeconds.
     */
    public void showOtpFragment(Bundle extras) {
        countdownSeconds = 21;
        resendDelayMillis = 19900;
        otpFragment = new OtpFragment();
        otpFragment.setArguments(extras);
        setTransition(R.anim.exit_from_z, R.anim.exit_from_z);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_z, R.anim.exit_from_z);
        transaction.addToBackStack(OtpFragment.OTP_TAG);
        transaction.add(R.id.fragment_container, otpFragment, OtpFragment.OTP_TAG);
        transaction.commit();

        startResendCountdown(false);

        setCurrentFragment(otpFragment);
    }

    /**
     * Same countdown setup as the OTP step; the SMS listener fills this fragment's code while it
     * is visible.
     */
    public void showCodeFragment(Bundle extras) {

        countdownSeconds = 21;
        resendDelayMillis = 19900;
        codeFragment = new CodeFragment();
        codeFragment.setArguments(extras);
        setTransition(R.anim.exit_from_z, R.anim.exit_from_z);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_z, R.anim.exit_from_z);
        transaction.addToBackStack(CodeFragment.CODE_TAG);
        transaction.add(R.id.fragment_container, codeFragment, CodeFragment.CODE_TAG);
        transaction.commit();

        startResendCountdown(false);

        setCurrentFragment(codeFragment);
    }

    /**
     * Forces a fresh countdown that stops any running Timer, so this step starts from 21 even when
     * an earlier countdown is still running.
     */
    public void showSecondOtpFragment(Bundle extras) {

        countdownSeconds = 21;
        resendDelayMillis = 19900;

        secondOtpFragment = new SecondOtpFragment();
        secondOtpFragment.setArguments(extras);
        setTransition(R.anim.exit_from_z, R.anim.exit_from_z);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_z, R.anim.exit_from_z);
        transaction.addToBackStack(SecondOtpFragment.SECOND_OTP_TAG);
        transaction.add(R.id.fragment_container, secondOtpFragment, SecondOtpFragment.SECOND_OTP_TAG);
        transaction.commit();

        startResendCountdown(true);

        setCurrentFragment(secondOtpFragment);
    }

    /**
     * Only hides the button; unlock restores its listener but not its visibility.
     */
    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }
}
