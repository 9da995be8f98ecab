package com.galtetia.login.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.galtetia.login.LockableView;
import com.galtetia.login.LoginListener;
import com.galtetia.login.Prefs;
import com.galtetia.login.SessionManager;
import com.galtetia.login.dal.http.httpservice.NullHttpClientException;
import com.galtetia.login.dal.models.GaltetiaAccountError;
import com.galtetia.login.dal.models.GaltetiaAccountLoginRequestBody;
import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;
import com.galtetia.login.utils.RtlHelper;
import com.galtetia.login.views.fragments.BaseFragment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Base of the sign-in screen: the email being signed in, the step shown, and the sign-in request
 * with its stored credentials.
 */
public abstract class BaseLoginActivity extends BaseActivity {

    protected String currentEmail = "";
    /**
     * Tag of the step last shown, or a marker such as "ConfirmCredentialsTag" set for a request.
     */
    protected String currentTag = "";
    protected boolean finishing;
    protected AppCompatImageView backButton;
    protected LottieAnimationView loader;

    /**
     * The activity that messages of the sign-in screens are shown on.
     */
    public static Activity getActivityTag() {
        return getCurrentActivity();
    }

    /**
     * Email and password in the form stored for a later sign-in with device authentication.
     */
    public static String encodeCredentials(String email, String password) {
        return Base64.encodeToString((email + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f.getTag() != null) {
                    currentTag = f.getTag();
                }
            }
        }, false);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        loader = loadingAnimation;
    }

    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    public String getCurrentEmail() {
        return currentEmail;
    }

    public void setCurrentEmail(String email) {
        currentEmail = email;
    }

    public void setCurrentTag(String tag) {
        currentTag = tag;
    }

    protected void setTransition(int enterAnimation, int exitAnimation) {
        setFragmentAnimations(enterAnimation, exitAnimation);
    }

    public void hideLoading() {
        stopLoading();
    }

    protected void showErrors(List<GaltetiaAccountError> errors) {
        if (getCurrentFragment() instanceof BaseFragment) {
            ((BaseFragment) getCurrentFragment()).showErrors(errors);
        }
    }

    /**
     * The step that asks for the two-factor code of a sign-in.
     */
    public abstract void showOtpFragment(Bundle extras);

    /**
     * Signs in with encoded credentials. An accepted sign-in stores them for device authentication
     * and goes to callback, unless it still needs its two-factor code; a second request while one
     * runs is dropped.
     */
    public void login(final Activity activity, final String encodedCredentials, final LoginListener<GaltetiaAccountLoginResponse> callback) {
        final SessionManager session = SessionManager.getInstance();
        if (!session.getRequestLock().tryAcquire()) {
            return;
        }
        String[] credentials = new String(Base64.decode(encodedCredentials, Base64.NO_WRAP), StandardCharsets.UTF_8).split(":", 2);
        final String email = credentials[0];
        String password = credentials.length > 1 ? credentials[1] : "";
        String body = new GaltetiaAccountLoginRequestBody.Builder(email).withPassword(password).build().getEmailPasswordBody(null);
        if (activity instanceof LockableView) {
            ((LockableView) activity).lock();
        }
        startLoading();
        try {
            session.enqueue(session.getService().login(Prefs.getString("signin_token"), SessionManager.jsonBody(body)),
                    new LoginListener<GaltetiaAccountLoginResponse>() {
                        @Override
                        public void onSuccess(GaltetiaAccountLoginResponse response) {
                            end(activity);
                            if (response.isUser2Fa()) {
                                Bundle extras = new Bundle();
                                extras.putString("email", email);
                                extras.putString("token", response.get2FaToken());
                                showOtpFragment(extras);
                                return;
                            }
                            Prefs.putString("lastUserPassLogin", encodedCredentials);
                            callback.onSuccess(response);
                        }

                        @Override
                        public void onResponse(GaltetiaAccountLoginResponse response) {
                            end(activity);
                            callback.onResponse(response);
                        }

                        @Override
                        public void onError(Throwable error) {
                            end(activity);
                            callback.onError(error);
                        }
                    });
        } catch (NullHttpClientException e) {
            end(activity);
            callback.onError(e);
        }
    }

    private void end(Activity activity) {
        SessionManager.getInstance().getRequestLock().release();
        stopLoading();
        if (activity instanceof LockableView) {
            ((LockableView) activity).unlock();
        }
    }

    /**
     * Makes the activity the one the sign-in messages and dialogs go to.
     */
    protected void prepareSession(Activity activity) {
        SessionManager.getInstance().init(activity);
        setCurrentActivity(activity);
    }

    /**
     * Back on the screen: no request is running any more.
     */
    protected void resumeLogin() {
        stopLoading();
        if (this instanceof LockableView) {
            ((LockableView) this).unlock();
        }
    }

    /**
     * Forgets the stored sign-in; with an email, that one is kept as the last used.
     */
    protected void resetLogin(String keepEmail) {
        Prefs.putString("lastUserPassLogin", "");
        Prefs.putString("lastEmailLogged", keepEmail);
        RtlHelper.saveLoginResponse(null, true);
        currentEmail = keepEmail == null ? "" : keepEmail;
    }
}
