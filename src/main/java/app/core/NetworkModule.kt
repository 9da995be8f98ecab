/*
 * Builds Retrofit services and the repositories behind them, using two qualified OkHttp clients.
 * The first client's interceptor adds language, session, device and tracking headers to each
 * request and records socket timeouts. The second client adds a fixed basic-auth header set. Both
 * Retrofit builders share one Gson whose Date adapter reads ISO 8601. Each builder reads its base
 * URL from the country configuration when it is created. Each service is created from its
 * qualified Retrofit and then passed into repository implementations, so every provider depends on
 * the one before it in that chain.
 */
package app.core

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.bind.util.ISO8601Utils
import com.galtetia.one.GaltetiaOneApp
import com.galtetia.one.android.BuildConfig
import com.galtetia.one.controller.SettingsController
import com.galtetia.one.marketplace.mvvm.data.models.TokenInfo
import com.galtetia.one.marketplace.network.MarketplaceApiService
import com.galtetia.one.marketplace.network.MyGaltetiaApiService
import com.galtetia.one.model.Language
import com.galtetia.one.net.ConfigurationManager
import com.galtetia.one.tracking.trackObjects.ActionTrackObject
import com.galtetia.one.tracking.trackObjects.BaseTrackObject
import com.galtetia.one.ui.i18n.Dictionary
import com.newrelic.agent.android.Agent
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation
import com.urbanairship.UAirship
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.ParsePosition
import java.util.Date
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provides two separate HTTP stacks, "marketplace" and "my-galtetia". Each named client, Retrofit and
 * service is wired only to the instance with the same qualifier.
 */
class NetworkModule {
    /**
     * Rebuilds every outgoing request with extra headers. Lookups for the language, session, GSF
     * id and channel id sit in try blocks, so a failure changes or drops only that header. An
     * IOException from the network is rethrown after any timeout tracking.
     */
    class AppHeaderInterceptor : Interceptor {

        private val authorizationHeader = "Authorization"
        private val contentTypeHeader = "Content-Type"

        private val jsonMediaType = "application/json"
        private val multipartMediaType = "multipart/form-data"
        private val formUploadPath = "service-form-file-upload"

        private var authorizationValue: String = Credentials.basic("", "")

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val startTime = System.currentTimeMillis()
            val original = chain.request()

            // Request customization: add request headers
            val requestBuilder = original.newBuilder()

            if (BuildConfig.BUILD_TYPE != "release") {
                requestBuilder.addHeader(authorizationHeader, authorizationValue)
            }

            // Starts as en-US so that Accept-Language is still sent, with this default, when the
            // dictionary lookup throws.
            var language = Language("en", "US")
            try {
                language = Dictionary.getCurrentLanguage(GaltetiaOneApp.appContext)
                requestBuilder.addHeader("Accept-Language", language.toHeaderString())
            } catch (e: Exception) {
                requestBuilder.addHeader("Accept-Language", language.toHeaderString())
            }

            try {
                // The session header is tried only while a session exists; an exception from the
                // check or from building the header is ignored.
                if (SessionManager.getSession() != null) {
                    addSessionHeader(requestBuilder)
                }
            } catch (e: Exception) {

            }

            // An empty fraud session id adds no header.
            val fraudSessionId = FraudSessionProvider.currentSession()
            fraudSessionId.takeIf { it.isNotEmpty() }?.let {
                requestBuilder.addHeader("x-jpay-app-tmx-session-id", it)
            }

            requestBuilder.addHeader("x-app-name", "Android")

            // Set default media type to json
            requestBuilder.addHeader(contentTypeHeader, jsonMediaType)
            // If the call is a form upload then replace media type
            if (original.url.encodedPathSegments.contains(formUploadPath)) {
                // addHeader appends rather than replaces, so the JSON value is removed first;
                // otherwise a path with the exact segment service-form-file-upload would carry
                // both Content-Type values.
                requestBuilder.removeHeader(contentTypeHeader)
                requestBuilder.addHeader(contentTypeHeader, multipartMediaType)
            }

            val preferenceGaId = PreferenceStore.getString("prefGaId")
            // An empty stored prefGaId is sent as "Unknown", so X-Device-Id is present on every
            // request.
            val xDeviceId = if (preferenceGaId.isEmpty()) "Unknown" else preferenceGaId
            requestBuilder.addHeader("X-Device-Id", xDeviceId)

            requestBuilder.addHeader("x-android-id", DrawableUtils.getAndroidId())

            // Only a null id is skipped; an empty string returned by androidGsfId is still sent.
            androidGsfId().takeIf { it != null }?.let {
                requestBuilder.addHeader("x-gsfid-id", it)
            }

            if (BuildConfig.BUILD_TYPE != "release") {
                try {
                    // This header is added only outside release builds and only for a non-null
                    // channel id; any exception from the shared instance leaves it out.
                    val userId = UAirship.shared().channel.id
                    if (userId != null) {
                        requestBuilder.addHeader("AirshipID", userId)
                    }
                } catch (e: Exception) {
                    //Silently catch exception, don't add airshipID header
                }
            }

            val vRelease = Build.VERSION.RELEASE
            if (vRelease != null && vRelease.isNotEmpty()) {
                // For example, release "13" gives "Android 13"; a null or empty release omits the
                // header.
                val xDeviceVersion = "Android $vRelease"
                requestBuilder.addHeader("x-device-version", xDeviceVersion)
            }

            val mGuid = Agent.getCrossProcessId()
            // No x-transaction-id header is sent when the cross-process id is null.
            mGuid?.let { requestBuilder.addHeader("x-transaction-id", it) }

            val appVersion = "5.7.2"
            requestBuilder.addHeader("x-app-version", appVersion)

            try {
                // Builds the request through the instrumentation helper rather than
                // requestBuilder.build(). IOExceptions are caught only so that socket timeouts can
                // be recorded.
                return chain.proceed(OkHttp3Instrumentation.build(requestBuilder))
            } catch (t: IOException) {
                if (t is SocketTimeoutException || t is SocketException) {
                    try {
                        // loadTime is in milliseconds. The value field keeps the raw number, while
                        // the custom parameter is in seconds: 15250 ms is stored as "15250" and
                        // 15.25.
                        val loadTime = (System.currentTimeMillis() - startTime)
                        val actionTrackObject = ActionTrackObject("Timed-out")
                        actionTrackObject.addLabel(
                            chain.request().url.toString()
                        )
                        actionTrackObject.addValue(loadTime.toString())
                        actionTrackObject.addCustomParameter("loadtime", (loadTime / 1000.0))
                        Tracker.TimingTracking.trackNetworkRequest(actionTrackObject)
                    } catch (ex: Exception) {
                    }
                }
                // Rethrown unchanged so the caller still sees the network failure; errors raised
                // while tracking are swallowed above so they cannot replace it.
                throw t
            }

        }

        /**
         * Sends the token's access token as x-session-id. A null token info or access token adds
         * no header. If getTokenInfo throws, sessionId keeps its initial empty value and an empty
         * header is still added.
         */
        private fun addSessionHeader(requestBuilder: Request.Builder) {
            var sessionId: String? = ""
            try {
                val tokenInfo: TokenInfo? = FormPresenter.getTokenInfo()
                sessionId = tokenInfo?.accessToken
            } catch (exception: Exception) {
            }

            sessionId?.let {
                requestBuilder.addHeader("x-session-id", it)
            }
        }

        @SuppressLint("HardwareIds")
        private fun androidGsfId(): String? {
            var deviceId = ""
            try {
                val URI = Uri.parse("content://com.google.android.gsf.gservices")
                val ID_KEY = arrayOf("android_id")
                val context = GaltetiaOneApp.appContext
                val uri = URI
                val projection: Array<String?>? = null
                val selection: String? = null
                val selectionArgs = ID_KEY
                val sortOrder: String? = null
                val cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder)

                val result = cursor
                // Column 1 is read below, so a cursor with no first row or with fewer than two
                // columns is closed and yields an empty id.
                if (result != null && (!result.moveToFirst() || result.getColumnCount() < 2)) {
                    if (!result.isClosed()) {
                        result.close()
                    }
                    return ""
                }
                if (result != null) {
                    try {
                        deviceId = java.lang.Long.toHexString(java.lang.Long.parseLong(result.getString(1)))
                        if (!result.isClosed()) {
                            result.close()
                        }
                    } catch (ignored: NumberFormatException) {
                        if (!result.isClosed()) {
                            result.close()
                        }
                    }
                }

            } catch (e: Exception) {

            }
            return deviceId
        }

    }

    @Named("marketplace")
    @Singleton
    fun provideMarketplaceOkHttpClient(): OkHttpClient {

        // If TLS setup throws one of the three caught exceptions, the trace is only printed and
        // the builder keeps OkHttp's default socket factory; the header interceptor is added
        // either way.
        val okhttpClient = OkHttpClient.Builder()

        try{

            val sslContext: TlsSocketFactory = TlsSocketFactory()
            okhttpClient.sslSocketFactory(sslContext, sslContext.getTrustManager())

        } catch (e: KeyManagementException ) {
            e.printStackTrace();
        }catch ( e: NoSuchAlgorithmException ) {
            e.printStackTrace();
        }catch ( e: KeyStoreException ) {
            e.printStackTrace();
        }

        okhttpClient.addInterceptor(AppHeaderInterceptor())
        return okhttpClient.build()
    }

    @Singleton
    fun provideMarketplaceDataSource(apiService: MarketplaceApiService): MarketplaceDataSource =
        MarketplaceDataSourceImpl(apiService)


    @Singleton
    fun provideGson(): Gson {
        // The 'Z' is a literal in this pattern, which is used when writing dates. Dates are read
        // as ISO 8601, honouring their zone marker.
        return GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .registerTypeAdapter(Date::class.java, JsonDeserializer<Date> { json, _, _ ->
                try {
                    ISO8601Utils.parse(json.asString, ParsePosition(0))
                } catch (e: ParseException) {
                    // Wrapping the failure as JsonSyntaxException makes a bad date fail like any
                    // other malformed JSON during Gson parsing.
                    throw JsonSyntaxException(json.asString, e)
                }
            })
            .create()
    }

    @Named("marketplace")
    @Singleton
    fun provideMarketplaceRetrofit(gson: Gson, @Named("marketplace") okHttpClient: OkHttpClient): Retrofit {
        // Read once, when this Retrofit is created, so a later change of API country does not
        // reach the existing singleton; the trailing slash is ensured because Retrofit rejects
        // base URLs that do not end in one.
        val baseUrl = ConfigurationManager.getCountryConfigApis(
            SettingsController.getInstance().apiCountry,
            "api"
        )?.getOneApi().toString()
        // Retrofit tries call adapter factories in registration order, so the RxJava2 factory,
        // with its scheduler, gets the first chance at each return type, then the error and plain
        // factories.
        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(SchedulerProvider2.getScheduler()))
            .addCallAdapterFactory(ErrorCallAdapterFactory())
            .addCallAdapterFactory(CallAdapterFactory())
            .baseUrl(ConfigurationManager.ensureUrlEndsInSlash(baseUrl))
            .client(okHttpClient)
            .build()
    }

    @Singleton
    fun provideMarketplaceApiService(@Named("marketplace") retrofit: Retrofit): MarketplaceApiService {
        return retrofit.create(MarketplaceApiService::class.java)
    }

    @Singleton
    fun provideMarketplaceRepository(apiService: MarketplaceApiService): MarketplaceRepository {
        return MarketplaceRepositoryImpl(apiService)
    }

    @Singleton
    fun provideOrderSummaryData(apiService: MarketplaceApiService): OrderSummaryData {
        // The same marketplace service also backs OrderSummaryData, wrapped in
        // SecondaryRepositoryImpl.
        return SecondaryRepositoryImpl(apiService)
    }

    /**
     * Adds fixed auth headers to my-galtetia requests. None of the device or session headers from
     * AppHeaderInterceptor are added.
     */
    class MyGaltetiaAuthInterceptor : Interceptor {
        private val authorizationHeader = "Authorization"
        private val cookieHeader = "cookie"
        private val packageNameHeader = "x-myjumia-sdk-package-name"
        private val contentTypeHeader = "Content-Type"

        private val jsonMediaType = "application/json"

        /**
         * URL-encodes both parts, joins them with a colon and Base64-encodes the result without
         * line wraps, which is the HTTP Basic credential form. The same value is also sent as the
         * cookie header. The map is rebuilt on every request.
         */
        private fun buildHeaders(): Map<String, String> {
            val userPassEnc = "${encode("YOUR_APP_ID")}:${encode("YOUR_APP_ID")}"
            val basicAuth = "Basic ${Base64.encodeToString(userPassEnc.toByteArray(), Base64.NO_WRAP)}"

            val headers = mapOf(
                contentTypeHeader to jsonMediaType,
                authorizationHeader to basicAuth,
                cookieHeader to basicAuth,
                packageNameHeader to GaltetiaOneApp.appPackageName
            )
            return headers
        }

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val startTime = System.currentTimeMillis()
            val original = chain.request()

            // Request customization: add request headers
            val requestBuilder = original.newBuilder()

            val headers: Map<String, String> = buildHeaders()
            val iterator = headers.entries.iterator()
            while (iterator.hasNext()) {
                val entry: Map.Entry<String, String> = iterator.next()
                // addHeader appends, so a header the caller already set under the same name is
                // kept alongside these.
                requestBuilder.addHeader(entry.key, entry.value)
            }
            try {
                return chain.proceed(OkHttp3Instrumentation.build(requestBuilder))
            } catch (t: IOException) {
                // Unlike AppHeaderInterceptor, this passes every IOException, not only socket
                // timeouts, to trackTimedOut before rethrowing it.
                Tracker.TimingTracking.trackTimedOut(startTime, chain.request().url.toString())
                throw t
            }
        }

        private fun encode(url: String): String {
            return try {
                URLEncoder.encode(url, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                // Every JVM must support UTF-8, so this only converts the checked exception into
                // an unchecked one.
                throw IllegalStateException("Unable to encode using UTF-8")
            }
        }
    }

    @Named("my-galtetia")
    @Singleton
    fun provideMyGaltetiaOkHttpClient(): OkHttpClient {
        // This client sets no custom TLS socket factory; its only interceptor is the fixed auth
        // one.
        val okHttpClientBuilder = OkHttpClient.Builder()

        okHttpClientBuilder.addInterceptor(MyGaltetiaAuthInterceptor())
        return okHttpClientBuilder.build()
    }

    @Named("my-galtetia")
    @Singleton
    fun provideMyGaltetiaRetrofit(gson: Gson, @Named("my-galtetia") okHttpClient: OkHttpClient): Retrofit {
        val baseUrl = ConfigurationManager.getCountryConfigApis(
            SettingsController.getInstance().apiCountry,
            "api"
        )?.getOneApi().toString()
        // No RxJava2 or error call adapter is registered on this stack, only CallAdapterFactory.
        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CallAdapterFactory())
            .baseUrl(ConfigurationManager.ensureUrlEndsInSlash(baseUrl))
            .client(okHttpClient)
            .build()
    }

    @Singleton
    fun provideMyGaltetiaApiService(@Named("my-galtetia") retrofit: Retrofit): MyGaltetiaApiService {
        return retrofit.create(MyGaltetiaApiService::class.java)
    }

    @Singleton
    fun provideLoginRepository(apiService: MyGaltetiaApiService): LoginRepository {
        // Login goes through the second stack, so its requests carry only the fixed auth headers.
        return AuthRepository(apiService)
    }

}
