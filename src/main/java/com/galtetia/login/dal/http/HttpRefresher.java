/*
 * Posts the session token to the service's jsc login as the JSON object {"jsc": token}. When the
 * answer reports success and carries an account session, the login response is saved through
 * RtlHelper. Every path ends by posting the callback to the main looper: a missing service or
 * empty token, a failed call and an unsuccessful answer all do so. The callback therefore signals
 * completion, not success.
 */
package com.galtetia.login.dal.http;

import android.os.Handler;
import android.os.Looper;

import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;
import com.galtetia.login.utils.RtlHelper;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Renews the stored session from its session token (jsc) and stores the renewed login.
 */
public final class HttpRefresher {

    /**
     * Told on the main thread once the refresh has ended, whatever its outcome.
     */
    public interface RefreshCallback {
        void onRefresh();
    }

    private HttpRefresher() {
    }

    public static void refresh(IServiceLogin service, String jsc, final RefreshCallback callback) {
        if (service == null || jsc == null || jsc.isEmpty()) {
            notify(callback);
            return;
        }
        // JSONObject.quote escapes the token and wraps it in quotes, so a token containing quotes
        // or backslashes still gives valid JSON.
        String body = "{\"jsc\":" + JSONObject.quote(jsc) + "}";
        service.doLoginJsc(RequestBody.create(MediaType.parse("application/json"), body)).enqueue(new Callback<GaltetiaAccountLoginResponse>() {
            @Override
            public void onResponse(Call<GaltetiaAccountLoginResponse> call, Response<GaltetiaAccountLoginResponse> response) {
                GaltetiaAccountLoginResponse body = response.body();
                // Boolean.TRUE.equals treats a null success flag as false, so an answer without
                // the flag saves nothing.
                if (body != null && Boolean.TRUE.equals(body.getSuccess()) && body.getAccountSession() != null) {
                    RtlHelper.saveLoginResponse(body.getLoginResponse(), false);
                }
                // The call is qualified because inside the anonymous Callback the name notify
                // resolves to Object's notify methods, which hide the outer static method.
                HttpRefresher.notify(callback);
            }

            @Override
            public void onFailure(Call<GaltetiaAccountLoginResponse> call, Throwable t) {
                HttpRefresher.notify(callback);
            }
        });
    }

    private static void notify(final RefreshCallback callback) {
        if (callback != null) {
            // Posting, instead of calling directly, runs the callback on the main thread even on
            // the early return inside refresh.
            new Handler(Looper.getMainLooper()).post(callback::onRefresh);
        }
    }
}
