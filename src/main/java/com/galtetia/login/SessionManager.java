package com.galtetia.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galtetia.login.dal.http.ConfigLoader;
import com.galtetia.login.dal.http.HttpRefresher;
import com.galtetia.login.dal.http.IServiceLogin;
import com.galtetia.login.dal.http.httpservice.NullHttpClientException;
import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;
import com.galtetia.login.dal.models.LoginResponse;
import com.galtetia.login.utils.RtlHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The sign-in module's state: the account service client, the host's result listener, the stored
 * session and the lock that keeps one sign-in request running at a time.
 */
public class SessionManager {

    private static SessionManager instance;

    /**
     * The host's listener for the running sign-in; it stays set until the flow answers it.
     */
    public LoginListener<GaltetiaAccountLoginResponse> callback;

    private Context context;
    private IServiceLogin service;
    private String lastEmail = "";
    private final RequestLock requestLock = new RequestLock();
    private final ConfigLoader configLoader = new ConfigLoader();

    protected SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Sets up the preferences and the account service client, whose base URL is the
     * galtetia_account_base_url setting; it keeps the session cookie the service sets at sign-in,
     * and answers on the main thread, where the screens' listeners update their views.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        Prefs.init(context);
        if (service == null) {
            String baseUrl = context.getString(R.string.galtetia_account_base_url);
            if (!baseUrl.isEmpty()) {
                service = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(new OkHttpClient.Builder().cookieJar(new SessionCookies()).build())
                        .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(IServiceLogin.class);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public IServiceLogin getService() throws NullHttpClientException {
        if (service == null) {
            throw new NullHttpClientException();
        }
        return service;
    }

    public static RequestBody jsonBody(String json) {
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    /**
     * Runs an account request: an accepted response goes to onSuccess, a response with errors to
     * onFailure and onResponse, a failed request to onError.
     */
    public void enqueue(Call<GaltetiaAccountLoginResponse> call, final LoginListener<GaltetiaAccountLoginResponse> listener) {
        call.enqueue(new Callback<GaltetiaAccountLoginResponse>() {
            @Override
            public void onResponse(Call<GaltetiaAccountLoginResponse> call, Response<GaltetiaAccountLoginResponse> response) {
                GaltetiaAccountLoginResponse body = response.body();
                if (body == null) {
                    listener.onError(new IllegalStateException("HTTP " + response.code()));
                } else if (body.getSuccess()) {
                    listener.onSuccess(body);
                } else {
                    listener.onFailure(body);
                    listener.onResponse(body);
                }
            }

            @Override
            public void onFailure(Call<GaltetiaAccountLoginResponse> call, Throwable t) {
                listener.onError(t);
            }
        });
    }

    public static LoginResponse getLoginResponse() {
        return RtlHelper.getLoginResponse();
    }

    /**
     * Renews the stored session, if any, then tells refreshCallback. Every call renews; force
     * changes nothing.
     */
    public void refreshSession(HttpRefresher.RefreshCallback refreshCallback, boolean force) {
        LoginResponse login = getLoginResponse();
        String jsc = login == null || login.getAccountSession() == null ? null : login.getAccountSession().getJsc();
        HttpRefresher.refresh(service, jsc, refreshCallback);
    }

    /**
     * Checks with the account service that the stored session is valid.
     */
    public void validateSession(Activity activity, final SessionCallback sessionCallback, boolean force) {
        LoginResponse login = getLoginResponse();
        String jsc = login == null || login.getAccountSession() == null ? null : login.getAccountSession().getJsc();
        if (service == null || jsc == null) {
            sessionCallback.onFailure();
            return;
        }
        enqueue(service.doLoginJsc(jsonBody("{\"jsc\":" + JSONObject.quote(jsc) + "}")), new LoginListener<GaltetiaAccountLoginResponse>() {
            @Override
            public void onSuccess(GaltetiaAccountLoginResponse response) {
                sessionCallback.onSuccess();
            }

            @Override
            public void onFailure(GaltetiaAccountLoginResponse response) {
                sessionCallback.onFailure();
            }

            @Override
            public void onError(Throwable error) {
                sessionCallback.onFailure();
            }
        });
    }

    public void loadConfiguration(ConfigLoader.Listener listener, boolean force) {
        configLoader.load(service, listener, force);
    }

    public ConfigLoader getConfigLoader() {
        return configLoader;
    }

    /**
     * The user chose to go on with the deep link's account: the other stored session is dropped.
     */
    public void onYes() {
        RtlHelper.saveLoginResponse(null, true);
    }

    public void setBiometricEnabled(boolean enabled) {
        Prefs.putBoolean("isUserSecuredLogin", enabled);
    }

    /**
     * The host listener still waiting for this sign-in, or null.
     */
    public LoginListener<GaltetiaAccountLoginResponse> getPendingLogin() {
        return callback;
    }

    public String getLastEmail() {
        return lastEmail;
    }

    public void setLastEmail(String email) {
        lastEmail = email;
    }

    public RequestLock getRequestLock() {
        return requestLock;
    }

    /**
     * The account service's cookies, kept for the process: the calls after a sign-in (such as the
     * two-factor enrolment) are made in the session it opened.
     */
    private static final class SessionCookies implements CookieJar {
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
            for (Cookie cookie : received) {
                cookies.removeIf(kept -> kept.name().equals(cookie.name()) && kept.domain().equals(cookie.domain()));
                cookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> matching = new ArrayList<>();
            for (Cookie cookie : cookies) {
                if (cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                    matching.add(cookie);
                }
            }
            return matching;
        }
    }

    /**
     * Held from a sign-in request until its flow ends, so only one runs at a time.
     */
    public static final class RequestLock {
        private boolean held;

        public synchronized boolean tryAcquire() {
            if (held) {
                return false;
            }
            held = true;
            return true;
        }

        public synchronized void release() {
            held = false;
        }
    }
}
