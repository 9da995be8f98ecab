package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Device-side helpers: a tracking ping is a GET of the URL in the background, whose answer is not
 * read.
 */
public class DeviceUtils {
    private static final OkHttpClient client = new OkHttpClient();

    /** Sends a GET to the URL, with the user agent when one is given; failures are only logged. */
    public static void sendPing(Context context, String userAgent, String url) {
        Request.Builder request = new Request.Builder().url(url);
        if (!TextUtils.isEmpty(userAgent)) {
            request.header("User-Agent", userAgent);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("DeviceUtils", "ping failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
