/*
 * Builds and caches the app's HTTP clients: a lazily created singleton holds Retrofit proxies for
 * the main API and for a translation API, plus an Apollo GraphQL client. They all share one Gson
 * converter and an RxJava adapter that subscribes on the io scheduler. The constructor builds only
 * the translation service. The main service and the Apollo client are built by updateApiUrls from
 * the current country config, and their getters call reInitServices while they are still null.
 * Every main and GraphQL request passes through RequestHeaderInterceptor, which adds language,
 * session, device and version headers and records socket timeouts before rethrowing them.
 */
package com.galtetia.one.net;

import app.core.AnalyticsInit;
import app.core.ApiError;
import app.core.Diagnostics;
import app.core.FormPresenter;
import app.core.DrawableUtils;
import app.core.FraudSessionProvider;
import app.core.Logger4;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.core.TlsSocketFactory;
import app.core.Tracker;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Keep;

import com.apollographql.apollo.ApolloClient;
import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.marketplace.mvvm.data.models.TokenInfo;
import com.galtetia.one.model.CountryApi;
import com.galtetia.one.model.GaltetiaOneResponse;
import com.galtetia.one.model.Language;
import com.galtetia.one.model.locale.CountryConfig;
import com.galtetia.one.net.strings.IWebTranslateItService;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.ui.i18n.Dictionary;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.internal.EverythingIsNonNull;

/**
 * One shared instance is reached through getInstance; the private constructor keeps other code
 * from creating more.
 */
@Keep
public class RestClient {

    /**
     * Http headers
     */
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String CONTENT_TYPE_MULTI_PART = "multipart/form-data";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    /**
     * A request whose encoded path has this as a whole segment gets a multipart Content-Type
     * instead of JSON; a segment that only contains this text does not count.
     */
    private static final String UPLOAD_FILE_SEGMENT = "service-form-file-upload";

    /**
     * Public so other code can use the same header name; the interceptor sends it only when
     * FraudSessionProvider returns a non-empty id.
     */
    public static final String HEADER_TMX_SESSION_ID = "x-jpay-app-tmx-session-id";

    /**
     * Request timeout in seconds
     */
    private static final long DEFAULT_TIMEOUT = 20;

    /**
     * Every Retrofit built here uses this adapter, so Rx calls subscribe on the io scheduler by
     * default instead of the caller's thread.
     */
    private final RxJava2CallAdapterFactory mRxAdapter = RxJava2CallAdapterFactory
            .createWithScheduler(Schedulers.io());
    /**
     * Callback executor for the main service only; each translation builder creates its own cached
     * pool.
     */
    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();
    /**
     * Field initializers run before the constructor body, so this factory exists when the
     * constructor calls initTranslateService. Every Retrofit instance here shares it, so
     * GaltetiaOneResponse is always read through GaltetiaOneSerializer.
     */
    private final Converter.Factory mDefaultConverterFactory = getConverterFactory();
    /**
     * Set lazily by getInstance and static, so the same clients live for the whole process.
     */
    private static RestClient sRestClient;

    /**
     * Stays null until updateApiUrls succeeds; isGaltetiaApiInitialized reports on this field
     * alone.
     */
    private IServiceOne mOneService;
    private IWebTranslateItService mWebTranslateItService;

    /**
     * Separate translation proxy whose base URL has no key segment, built on the first
     * getTranslateInfoService call.
     */
    private IWebTranslateItService mWebTranslateItInfoService;

    /**
     * Created on first request by its getter and cached; no client built in this class adds it.
     */
    private ChuckerInterceptor mChuckLoggingInterceptor;

    /**
     * Static and replaced by each successful updateApiUrls; a failed update leaves the previous
     * client in place.
     */
    private static ApolloClient sApolloClient;

    /**
     * Created lazily at BODY level and cached; no client built in this class adds it.
     */
    private HttpLoggingInterceptor mHttpLoggingInterceptor;

    /**
     * Builds a new pinner on each call, with no pins added by this builder.
     */
    private static CertificatePinner getCertificatePinned() {
        return new CertificatePinner.Builder().build();
    }

    /**
     * Only GaltetiaOneResponse goes through the custom serializer; every other type uses Gson's
     * default reflection mapping.
     */
    private static Converter.Factory getConverterFactory() {
        return GsonConverterFactory.create(new GsonBuilder()
                .registerTypeAdapter(GaltetiaOneResponse.class, new GaltetiaOneSerializer())
                .create());
    }

    /**
     * Queries the Google services content provider with "android_id" as the selection argument and
     * returns column 1 as hex. Every failure path returns an empty string, so the x-gsfid-id
     * header is then sent with an empty value.
     */
    private static String getGsfAndroidId() {
        try {
            Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
            String ID_KEY = "android_id";
            String[] params = {ID_KEY};
            GaltetiaOneApp.Companion companion = GaltetiaOneApp.Companion;
            if (companion.getApp() != null) {
                Cursor cursor = companion.getApp().getContentResolver()
                        .query(URI, null, null, params, null);
                // A cursor with no row or fewer than two columns is closed and gives up; a null
                // cursor skips both branches and reaches the final return.
                if (cursor != null && (!cursor.moveToFirst() || cursor.getColumnCount() < 2)) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    return "";
                }
                if (cursor != null) {
                    try {
                        // Column 1 holds the id as decimal text, so "255" becomes "ff"; null,
                        // non-numeric or out-of-range text makes parseLong throw
                        // NumberFormatException, which is handled below.
                        String deviceID = Long.toHexString(Long.parseLong(cursor.getString(1)));
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                        return deviceID;
                    } catch (NumberFormatException e) {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                        return "";
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception from the resolver or the cursor also ends in an empty string
            // rather than failing the request.
            return "";
        }
        return "";
    }

    /**
     * Synchronized so concurrent first calls still create just one instance.
     */
    public static synchronized RestClient getInstance() {
        if (sRestClient == null) {
            sRestClient = new RestClient();
        }
        return sRestClient;
    }

    /**
     * Uses a plain OkHttpClient without RequestHeaderInterceptor; the trailing slash is needed
     * because Retrofit rejects a base URL whose path does not end in "/".
     */
    private void initTranslateInfoService() {
        String url = AnalyticsInit.translationsApi();

        OkHttpClient client = new OkHttpClient.Builder().build();

        Retrofit retrofit =
                new Retrofit.Builder()
                        .callbackExecutor(Executors.newCachedThreadPool())
                        .baseUrl(url + "/")
                        .client(client)
                        .addConverterFactory(mDefaultConverterFactory)
                        .addCallAdapterFactory(mRxAdapter)
                        .build();

        mWebTranslateItInfoService = retrofit.create(IWebTranslateItService.class);
    }

    /**
     * Initialize the Retrofit object for translation purposes (WebTranslateIt API).
     */
    private void initTranslateService() {
        String url = AnalyticsInit.translationsApi();

        OkHttpClient client = new OkHttpClient.Builder().build();

        String apiKey = "YOUR_WEBTRANSLATEIT_PROJECT_KEY";
        // Adds the key as a path segment with a trailing slash, so a root R becomes R/<key>/ and
        // relative endpoint paths resolve under the key.
        url = String.format("%s/%s/", url, apiKey);

        Retrofit retrofit =
                new Retrofit.Builder()
                        .callbackExecutor(Executors.newCachedThreadPool())
                        .baseUrl(url)
                        .client(client)
                        .addConverterFactory(mDefaultConverterFactory)
                        .addCallAdapterFactory(mRxAdapter)
                        .build();
        mWebTranslateItService = retrofit.create(IWebTranslateItService.class);
    }

    /**
     * Only the translation service is built here; the main clients wait until a country config can
     * supply their URLs.
     */
    private RestClient() {
        initTranslateService();
    }

    /**
     * Adds the access token as x-session-id only when both the token info and its token exist; the
     * interceptor calls this only after finding an active session.
     */
    private static void setSessionIdHeader(Request.Builder builder) {
        TokenInfo tokenInfo = FormPresenter.getTokenInfo();
        if (tokenInfo != null && tokenInfo.getAccessToken() != null) {
            builder.addHeader("x-session-id", tokenInfo.getAccessToken());
        }
    }

    /**
     * A missing client makes reInitServices try to build it, but the result can still be null when
     * no country config is set or its URLs are incomplete.
     */
    public ApolloClient getApolloClient() {
        if (sApolloClient == null) {
            reInitServices();
        }
        return sApolloClient;
    }

    /***
     * You should add this to the builder using builder.addInterceptor(RestClient.getInstance()
     *      .getChuckLoggingInterceptor())
     */
    public ChuckerInterceptor getChuckLoggingInterceptor() {
        if (mChuckLoggingInterceptor == null) {
            mChuckLoggingInterceptor = new ChuckerInterceptor.Builder(
                    GaltetiaOneApp.getAppContext())
                    .build();
        }
        return mChuckLoggingInterceptor;
    }

    /***
     * You should add this to the builder using builder.addInterceptor(RestClient.getInstance()
     *      .getHttpLoggingInterceptor())
     */
    public HttpLoggingInterceptor getHttpLoggingInterceptor() {
        if (mHttpLoggingInterceptor == null) {
            mHttpLoggingInterceptor = new HttpLoggingInterceptor().setLevel(
                    HttpLoggingInterceptor.Level.BODY);
        }
        return mHttpLoggingInterceptor;
    }

    /**
     * May return null for the same reasons as getApolloClient, so callers must handle a failed
     * initialisation.
     */
    public IServiceOne getOneService() {
        if (mOneService == null) {
            reInitServices();
        }
        return mOneService;
    }

    /**
     * Built on first use; unlike the main service, it does not depend on the country config.
     */
    public IWebTranslateItService getTranslateInfoService() {
        if (mWebTranslateItInfoService == null) {
            initTranslateInfoService();
        }
        return mWebTranslateItInfoService;
    }

    /**
     * Normally already built by the constructor; the null check rebuilds it only if the field is
     * empty.
     */
    public IWebTranslateItService getTranslateService() {
        if (mWebTranslateItService == null) {
            initTranslateService();
        }
        return mWebTranslateItService;
    }

    /**
     * Posts a sticky ApiError, so subscribers that register later still receive it; no clients are
     * built here.
     */
    public void initGaltetiaRest() {
        EventBus.getDefault().postSticky(new ApiError(4239));
    }

    /**
     * True only after an updateApiUrls call got past its URL checks and built the main service.
     */
    public boolean isGaltetiaApiInitialized() {
        return mOneService != null;
    }

    /**
     * Re-initializes the API objects for the required country.
     */
    public void reInitServices() {
        // Leaves a Crashlytics breadcrumb with the device model and the current time before each
        // rebuild attempt.
        String console = "re init services: dev&time" + Build.MODEL + " " + new Date();
        FirebaseCrashlytics.getInstance().log(console);
        // When the first attempt fails, the SDKs are initialised and the update is tried once
        // more; callers learn the outcome from the getters returning null or from
        // isGaltetiaApiInitialized.
        if (!updateApiUrls()) {
            GaltetiaOneApp.initSdks();
            updateApiUrls();
        }
    }

    /**
     * Rebuilds each outgoing request with client headers; one instance is shared by all clients
     * built in a single updateApiUrls call.
     */
    @Instrumented
    static class RequestHeaderInterceptor implements Interceptor {

        private final String basicCredentials;

        public RequestHeaderInterceptor() {
            this.basicCredentials = Credentials.basic("", "");
        }

        @Override
        @EverythingIsNonNull
        public Response intercept(Chain chain) throws IOException {
            // Start time for measuring how long a failed call ran before the socket error.
            long startTime = System.currentTimeMillis();

            Request original = chain.request();
            Request.Builder builder = original.newBuilder();
            // en-US fallback, so Accept-Language is still sent when the dictionary lookup throws.
            Language currentLanguage = new Language("en", "US");

            try {
                currentLanguage = Dictionary.getCurrentLanguage(GaltetiaOneApp.getAppContext());
                builder.addHeader("Accept-Language", currentLanguage.toHeaderString());
            } catch (Exception e) {
                builder.addHeader("Accept-Language", currentLanguage.toHeaderString());
            }

            // Errors while reading the session are swallowed so that a missing token never blocks
            // the request itself.
            try {
                if (SessionManager.getSession() != null) {
                    setSessionIdHeader(builder);
                }
            } catch (Exception e) {
            }

            String sessionId = FraudSessionProvider.currentSession();
            if (!sessionId.isEmpty()) {
                builder.addHeader(HEADER_TMX_SESSION_ID, sessionId);
            }

            builder.addHeader("x-app-name", "Android");
            builder.addHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_JSON);

            // The JSON type is removed first because addHeader appends, which would otherwise
            // leave two Content-Type values.
            if (original.url().encodedPathSegments().contains(UPLOAD_FILE_SEGMENT)) {
                builder.removeHeader(HEADER_CONTENT_TYPE);
                builder.addHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_MULTI_PART);
            }

            // Uses the stored "prefGaId" preference, or "Unknown" when it is empty.
            builder.addHeader("X-Device-Id",
                              PreferenceStore.get(
                                      "prefGaId").isEmpty() ? "Unknown" : PreferenceStore
                                      .get("prefGaId"));
            builder.addHeader("x-android-id", DrawableUtils.getAndroidId());
            // The provider is queried again on every request; its value is not cached.
            builder.addHeader("x-gsfid-id", RestClient.getGsfAndroidId());
            // Sent only when the release string is non-empty, for example "Android 13".
            String version = Build.VERSION.RELEASE;
            if (version != null && !version.isEmpty()) {
                builder.addHeader("x-device-version", "Android " + version);
            }
            // The transaction id is optional; the header is left out when none is set.
            String id = Diagnostics.ErrorReporter.getTransactionId();
            if (id != null) {
                builder.addHeader("x-transaction-id", id);
            }
            builder.addHeader("x-app-version", "5.7.2");

            // The request is built through the monitoring instrumentation wrapper, so the call is
            // recorded by that agent.
            try {
                Response response =
                        chain.proceed(OkHttp3Instrumentation.build(builder));
                return response;
            } catch (IOException ioe) {
                // Only socket timeouts and socket errors are tracked, with elapsed milliseconds as
                // the value and seconds as a parameter, so 20500 ms gives "20500" and 20.5; a
                // tracking error is ignored so the original exception still surfaces.
                if (ioe instanceof SocketTimeoutException || ioe instanceof SocketException) {
                    try {
                        long loadTimeMs = System.currentTimeMillis() - startTime;
                        BaseTrackObject trackObject = new ActionTrackObject("Timed-out");
                        trackObject.addLabel(String.valueOf(chain.request().url()));
                        trackObject.addValue(String.valueOf(loadTimeMs));
                        trackObject.addCustomParameter("loadtime", loadTimeMs / 1000D);

                        Tracker.TimingTracking.trackNetworkRequest(trackObject);
                    } catch (Exception ignored) {
                    }
                }
                // Rethrown so OkHttp and the caller see the original network failure.
                throw ioe;
            }
        }
    }

    // updateApiUrls updates the api urls for the current country config
    public boolean updateApiUrls() {
        // Empty defaults make a missing config entry fail the completeness check below.
        String payApi = "";
        String oneApi = "";

        // With no country config the method returns false without posting any error or touching
        // the existing clients.
        CountryConfig countryConfig = SettingsController.getInstance().getApiCountry();

        if (countryConfig != null) {
            CountryApi cApis = ConfigurationManager
                    .getCountryConfigApis(countryConfig, "api");
            if (cApis != null) {
                payApi = cApis.getPayApi() != null ? cApis.getPayApi() : "";
                oneApi = cApis.getOneApi() != null ? cApis.getOneApi() : "";
            }
            // If either URL is missing, a silent ApiError is posted and the previous clients stay
            // as they were.
            if (payApi.isEmpty() || oneApi.isEmpty()) {
                ApiError apiError = new ApiError(1864);
                apiError.setSilent(true);
                EventBus.getDefault().post(apiError);
                return false;
            }

            Interceptor requestInterceptor = new RequestHeaderInterceptor();
            OkHttpClient.Builder pay = new OkHttpClient.Builder()
                    .addInterceptor(requestInterceptor);
            OkHttpClient.Builder one = new OkHttpClient.Builder()
                    .addInterceptor(requestInterceptor);
            OkHttpClient.Builder apolloClientBuilder = new OkHttpClient.Builder()
                    .addInterceptor(requestInterceptor);

            // A stored "connection_timeout" overrides the 20-second default, so "45" gives 45
            // seconds, while non-numeric text keeps 20; it sets connect and read timeouts on the
            // main and Apollo clients only.
            long connectionTimeout = DEFAULT_TIMEOUT;
            if (!PreferenceStore.get("connection_timeout").isEmpty()) {
                try {
                    connectionTimeout = Long
                            .parseLong(PreferenceStore.get("connection_timeout"));
                } catch (Exception e) {
                }
            }

            // Setup timeouts for servers communication
            one.connectTimeout(connectionTimeout, TimeUnit.SECONDS)
                    .readTimeout(connectionTimeout, TimeUnit.SECONDS);
            apolloClientBuilder.connectTimeout(connectionTimeout, TimeUnit.SECONDS)
                    .readTimeout(connectionTimeout, TimeUnit.SECONDS);

            // When the factory has no trust manager or throws, the builders keep OkHttp's default
            // TLS setup.
            try {
                TlsSocketFactory tlsSocketFactory = new TlsSocketFactory();
                javax.net.ssl.X509TrustManager trustManager = tlsSocketFactory.getTrustManager();
                if (trustManager != null) {
                    one.sslSocketFactory(tlsSocketFactory, trustManager);
                    pay.sslSocketFactory(tlsSocketFactory, trustManager);
                    apolloClientBuilder.sslSocketFactory(tlsSocketFactory,
                            trustManager);
                }
            } catch (KeyManagementException | KeyStoreException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            // Each builder gets a fresh pinner from getCertificatePinned.
            one.certificatePinner(getCertificatePinned());
            one.certificatePinner(getCertificatePinned());
            apolloClientBuilder.certificatePinner(getCertificatePinned());

            final OkHttpClient.Builder finalOne = one;
            final OkHttpClient.Builder finalApolloClientBuilder = apolloClientBuilder;

            // The main client feeds Retrofit, and the Apollo client keeps its own builder's
            // timeouts and TLS setup.
            OkHttpClient oneClient = finalOne.build();
            final OkHttpClient finalApolloClient = finalApolloClientBuilder.build();

            // oneApi must parse as an HTTP URL and, if it has a path, end in "/", otherwise
            // Retrofit's build throws before either field is updated.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(oneClient)
                    .callbackExecutor(mExecutorService)
                    .baseUrl(oneApi)
                    .addConverterFactory(mDefaultConverterFactory)
                    .addCallAdapterFactory(mRxAdapter)
                    .build();
            // Setting this field is what makes isGaltetiaApiInitialized return true.
            mOneService = retrofit.create(IServiceOne.class);
            Logger4.log("RestClient", "created one client");

            Uri parse = Uri.parse(oneApi);

            if (parse != null) {
                // The GraphQL endpoint keeps only the scheme, host and port of oneApi and appends
                // "/_api", so any path in oneApi is dropped.
                sApolloClient = ApolloClient.builder()
                        .okHttpClient(finalApolloClient)
                        .serverUrl(parse.getScheme() + "://" + parse.getEncodedAuthority() + "/_api")
                        .build();
            }

            // Reached only after the main service has been rebuilt for the current config.
            return true;
        }
        // Only the missing-config case reaches here; incomplete URLs return earlier.
        return false;
    }
}
