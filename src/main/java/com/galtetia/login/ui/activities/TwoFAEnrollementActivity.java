/*
 * Runs two-factor enrollment as fragments added one on top of another: enrollment first, then the
 * SMS code, verify and success steps, each opened by its show method. It listens for the
 * verification SMS through the SMS Retriever API. It also drives a resend countdown whose state
 * lives in public fields, and on each tick it hands this activity to the SMS code fragment.
 * Reaching the verify or success step sets a flag so that onDestroy no longer releases the
 * LoginManager request lock; leaving before those steps releases it. The back icon can be locked,
 * unlocked or hidden while requests run.
 */
package com.galtetia.login.ui.activities;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galtetia.login.LoginManager;
import com.galtetia.login.R;
import com.galtetia.login.dal.http.ConfigLoader;
import com.galtetia.login.receiver.OnSmsBroadcastReceiver;
import com.galtetia.login.utils.RtlHelper;
import com.galtetia.login.views.fragments.EnrollmentFragment;
import com.galtetia.login.views.fragments.SmsCodeFragment;
import com.galtetia.login.views.fragments.SuccessFragment;
import com.galtetia.login.views.fragments.VerifyFragment;

import java.util.Timer;
import java.util.TimerTask;

public class TwoFAEnrollementActivity extends BaseActivity implements View.OnClickListener, com.galtetia.login.Lockable {

    private OnSmsBroadcastReceiver smsReceiver;
    private EnrollmentFragment enrollmentFragment;
    private VerifyFragment verifyFragment;
    private SmsCodeFragment smsCodeFragment;
    private SuccessFragment successFragment;
    private Timer countdownTimer;
    /**
     * Set by showVerifyStep and showSuccessStep, and read by onDestroy to decide whether to
     * release the request lock.
     */
    private boolean navigatedForward = false;
    private final Handler uiHandler = new Handler();
    /**
     * Within this class the countdown fields are changed only on the main thread, through
     * uiHandler or runOnUiThread.
     */
    public int resendCountdown;
    public boolean resendAvailable;
    /**
     * True from onResume until onSaveInstanceState; showVerifyStep clears the back stack only
     * while it is true.
     */
    public boolean resumed;
    public boolean countdownRunning = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.getWindow() != null) {
            this.getWindow()
                    .setStatusBarColor(ContextCompat.getColor(this, R.color.default_background));
            View decorView = this.getWindow().getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(decorView.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        setContentView(R.layout.galtetia_login_2fa_activity);
        backIcon = (AppCompatImageView) findViewById(R.id.back_button);
        backIcon.setOnClickListener(this);

        showInitialStep();

        // View.post runs the configuration load on the UI thread once the root view is attached;
        // the listener ignores the result.
        findViewById(R.id.root).post(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().loadConfiguration(new ConfigLoader.Listener() {
                    @Override
                    public void onLoaded() {
                    }
                }, true);
            }
        });

    }

    private void showInitialStep() {
        showEnrollmentStep();
    }

    /**
     * The extras become the fragment's arguments. The fragment is added on top of the back stack,
     * so pressing back returns to the step below it.
     */
    public void showSmsCodeStep(Bundle extras) {
        smsCodeFragment = new SmsCodeFragment();
        smsCodeFragment.setArguments(extras);
        setFragmentAnimations(R.anim.exit_from_z, R.anim.exit_from_z);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_z, R.anim.exit_from_z);
        transaction.addToBackStack(SmsCodeFragment.TAG);
        transaction.add(R.id.fragment_container, smsCodeFragment, SmsCodeFragment.TAG);
        transaction.commit();
        BaseActivity.setCurrentFragment(smsCodeFragment);
    }

    public void showEnrollmentStep() {
        enrollmentFragment = new EnrollmentFragment();
        setFragmentAnimations(R.anim.exit_from_z, R.anim.exit_from_z);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_z, R.anim.exit_from_z);
        transaction.addToBackStack(EnrollmentFragment.TAG);
        transaction.add(R.id.fragment_container, enrollmentFragment, EnrollmentFragment.TAG);
        transaction.commit();
        BaseActivity.setCurrentFragment(enrollmentFragment);
    }

    @Override
    public void onClick(View view) {
        if (loadingAnimation == null || loadingAnimation.isAnimating()) {
            return;
        }
        if (view.equals(backIcon)) {
            this.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The SMS receiver exists only after startSmsRetriever has run, hence the null check.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }

        // Stopping the timer and dropping pending handler tasks keeps the countdown ticks and the
        // delayed resend task from touching the fragments after destroy.
        stopCountdownTimer();
        uiHandler.removeCallbacksAndMessages(null);

        // The request lock is released only when the user leaves before the verify or success
        // step; after either of those steps this class does not release it here.
        if (!navigatedForward) {
            if (LoginManager.getInstance().getRequestLock() != null) {
                LoginManager.getInstance().getRequestLock().release();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Configuration is reloaded with no listener each time the activity comes back from being
        // stopped.
        LoginManager.getInstance().loadConfiguration(null, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        BaseActivity.setCurrentActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // clearSessionOnBack comes from BaseActivity. When it is set, going back also releases the
        // request lock and overwrites the saved login with null.
        if (clearSessionOnBack) {
            LoginManager.getInstance().getRequestLock().release();
            RtlHelper.saveLoginResponse(null, true);
        }
    }

    @Override
    public void lock() {
        if (backIcon != null) {
            backIcon.setOnClickListener(null);
        }

        if (getCurrentFragment() == null) {
            return;
        }

        if (getCurrentFragment() instanceof com.galtetia.login.Lockable) {
            ((com.galtetia.login.Lockable) getCurrentFragment()).lock();
        }
    }

    @Override
    public void unlock() {
        if (backIcon != null) {
            backIcon.setOnClickListener(this);
        }

        if (getCurrentFragment() == null) {
            return;
        }

        if (getCurrentFragment() instanceof com.galtetia.login.Lockable) {
            ((com.galtetia.login.Lockable) getCurrentFragment()).unlock();
        }
    }

    public void hideBackButton() {
        if (backIcon != null) {
            backIcon.setVisibility(View.GONE);
        }
    }

    public void startSmsRetriever() {

        // The receiver is created and registered once per activity, and later calls only restart
        // the retriever client.
        if (smsReceiver == null) {
            smsReceiver = new OnSmsBroadcastReceiver();
            smsReceiver.setListener(new OnSmsBroadcastReceiver.Listener() {
                @Override
                public void onSmsReceived(String sender, String code) {
                    // A received code is applied only while the SMS code fragment is visible;
                    // otherwise it is dropped.
                    if (smsCodeFragment != null && smsCodeFragment.isVisible()) {
                        smsCodeFragment.setCode(code);
                    }
                }
            });

            IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            // Passing SmsRetriever.SEND_PERMISSION limits accepted broadcasts to senders that hold
            // that permission.
            registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        }

        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(getApplicationContext());

        // Starts SmsRetriever; the matching SMS message will be sent via a Broadcast Intent with
        // action SmsRetriever#SMS_RETRIEVED_ACTION.
        Task<Void> task = client.startSmsRetriever();

        // Both task listeners are empty, so neither a started nor a failed retriever changes the
        // screen.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to start retriever
            }
        });
    }

    public void startResendTimer() {
        TwoFAEnrollementActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // countdownRunning stops a second call from starting another timer while one is
                // already running.
                if (!countdownRunning) {
                    countdownRunning = true;
                    resendCountdown = 21;
                    startCountdownTimer();
                    // uiHandler posts to the main thread.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopCountdownTimer();
                            resendAvailable = true;
                            countdownRunning = false;
                            resendCountdown = 21;
                            showResendOption();
                        }
                    }, 14900);
                }
            }
        });
    }

    private void startCountdownTimer() {
        countdownTimer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {

                // A TimerTask runs on the Timer's own thread, so the decrement and the fragment
                // update are posted to uiHandler to run on the main thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resendCountdown--;
                        refreshCountdown();
                    }
                });
            }
        };

        // A delay of 0 makes the first tick happen at once, followed by one tick per second.
        countdownTimer.schedule(tt, 0, 1000);
    }

    private void refreshCountdown() {
        if (smsCodeFragment != null) {
            if (smsCodeFragment.isVisible()) {
                smsCodeFragment.updateCountdown(this);
            }
        }
    }

    private void stopCountdownTimer() {
        if (countdownTimer != null) {
            // A cancelled Timer cannot be scheduled again, which is why startCountdownTimer
            // creates a new one each time.
            countdownTimer.cancel();
            countdownTimer.purge();
        }

    }

    private void showResendOption() {
        if (smsCodeFragment != null) {
            if (smsCodeFragment.isVisible()) {
                smsCodeFragment.showResend(this);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until the next onResume the fragment state has already been saved, so
        // showVerifyStep skips clearing the back stack.
        resumed = false;
    }

    public void showSuccessStep() {
        // Setting this before showing the step keeps onDestroy from releasing the request lock
        // once enrollment has succeeded.
        navigatedForward = true;
        successFragment = new SuccessFragment();
        setFragmentAnimations(R.anim.exit_from_z, R.anim.exit_from_z);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_z, R.anim.exit_from_z);
        transaction.addToBackStack(SuccessFragment.TAG);
        transaction.add(R.id.fragment_container, successFragment, SuccessFragment.TAG);
        transaction.commit();
        BaseActivity.setCurrentFragment(successFragment);
    }

    @Override
    public void showVerifyStep(Bundle extras) {
        navigatedForward = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding the back icon keeps the user from returning to earlier steps once
                // verification is shown.
                backIcon.setVisibility(View.GONE);
                if (resumed) {
                    clearBackStack();
                }
                verifyFragment = new VerifyFragment();
                verifyFragment.setArguments(extras);
                setFragmentAnimations(R.anim.exit_from_z, R.anim.exit_from_z);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_z, R.anim.exit_from_z);
                transaction.addToBackStack(VerifyFragment.TAG);
                transaction.add(R.id.fragment_container, verifyFragment, VerifyFragment.TAG);
                transaction.commit();
                BaseActivity.setCurrentFragment(verifyFragment);

            }
        });

    }
}
