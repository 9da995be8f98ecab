/*
 * Runs a service purchase against the remote service API through one shared FormService instance.
 * loadMcd fetches the top-level form into form, and findOptions looks up a service key's option
 * there for tracking labels. loadFormFromServiceKey and parseFormPayload fill serviceForm,
 * fetchOrderSummary posts the filled form payload and opens or announces the order summary, and
 * startPayment leads through authorization and SafetyNet attestation to initiatePurchase, which
 * stores the purchase hash and URLs and hands a Bundle to a PaymentCallback. Results go to a
 * ResultCallback or PaymentCallback where one is given, and several calls fall back to EventBus
 * messages with integer codes when the callback is null. The static serviceType and serviceTitle
 * are written by loadMcd and loadFormFromServiceKey and read later by summaries, bundles and
 * tracking, so they reflect the most recent load.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.activity.OrderSummaryActivity;
import com.galtetia.one.adapter.TypeAdapterFormMcd;
import com.galtetia.one.adapter.TypeAdapterFormServiceKey;
import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.FormPayload;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.model.EnrolmentUrl;
import com.galtetia.one.model.GaltetiaOneError;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.GaltetiaOneResponse;
import com.galtetia.one.model.OrderSummary;
import com.galtetia.one.model.RepeatOrder;
import com.galtetia.one.model.ServiceKeySpecs;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.net.IServiceOne;
import com.galtetia.one.net.RestClient;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.tracking.trackObjects.CurrencyTrackObject;
import com.galtetia.one.ui.i18n.Dictionary;
import com.my.galtetia.MyGaltetiaError;
import com.my.galtetia.authorization.data.model.AuthorizationCallBack;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Controller for accessing the ServiceOne API, it holds the service one forms and their options.
 * Singleton instance.
 */
@SuppressLint("CheckResult")
@Instrumented
public class FormService {
    /**
     * Variable used for storing the instance of the singleton
     */
    private static FormService sInstance;
    /**
     * Authorization attempt counter, reset when a payment is started
     */
    static int authAttempt = 0;

    /**
     * Form loaded for a service key
     */
    public FormContainer serviceForm;

    /**
     * Filled from the create-purchase response in initiatePurchase, each set to an empty string
     * when its key is absent; purchaseHash is later reported as the transaction id by
     * trackPaymentResult and by the purchase tracking events.
     */
    public String purchaseHash;
    public String checkoutUrl;
    public String returnUrl;
    public String successMessage;
    /**
     * Written only after a purchase is created successfully; trackPaymentResult sends "1" in every
     * value slot while it is still null.
     */
    public String transactionValue;

    /**
     * Last repeat order parsed by fetchRepeatOrder, replaced on each successful parse whether or
     * not a callback was passed.
     */
    public RepeatOrder repeatOrder;
    /**
     * Stays null until fetchOrderSummary succeeds, then holds the payload of that request in both
     * the edition and the non-edition path.
     */
    public String orderPayload = null;
    /**
     * Top-level form from loadMcd, flagged isMcd; findOptions searches it, so tracking labels stay
     * empty until it has been loaded.
     */
    public FormContainer form;
    /**
     * The current service type
     */
    public static String serviceType;

    /**
     * The current service-specific service Title
     */
    public static String serviceTitle;

    /**
     * Private so that getInstance is the only way to obtain the instance.
     */
    private FormService(){

    }

    /**
     * Pulls the numeric part out of a formatted total by taking the second whitespace-separated
     * token and removing commas, e.g. "EUR 1,234.50" splits into "EUR" and "1,234.50" and returns
     * "1234.50". A single token such as "500" has no index 1, the exception is swallowed and the
     * whole text "500" comes back.
     */
    private static String parseAmount(String orderTotal) {
        String parsedAmount = "0";

        // Java's split keeps a leading empty token when the text starts with whitespace, so " 12"
        // yields "", "12" and still returns "12"; trailing empty tokens are dropped.
        String[] amountFormatted = orderTotal.split("\\s+");
        // An all-whitespace string splits into an empty array because every token is a dropped
        // trailing empty one, and the initial "0" is returned.
        if(amountFormatted.length > 0) {
            // without a second token the original text is kept
            parsedAmount = orderTotal;
            try{
                parsedAmount = amountFormatted[1].replace(",", "");
            }catch (Exception e){ }
        }

        return parsedAmount;
    }

    /**
     * Extract all error info to return usable string
     */
    public static String getErrorMessage(GaltetiaOneErrorResponse galtetiaOneErrorResponse) {

        // Translated default returned for a null response, an empty error list, or messages that
        // join to an empty string.
        String errorMessage = Dictionary.translate(R.string.error_core_not_available);

        // Messages are joined with ";" and no spaces, e.g. errors "Invalid number" and "Limit
        // reached" give "Invalid number;Limit reached".
        if ( galtetiaOneErrorResponse != null && !galtetiaOneErrorResponse.getErrors().isEmpty() ) {
            ArrayList<GaltetiaOneError> galtetiaOneErrors = galtetiaOneErrorResponse.getErrors();
            if (galtetiaOneErrors != null && !galtetiaOneErrors.isEmpty()) {
                StringBuilder errorMessageStringBuilder = new StringBuilder("");

                for (int i = 0; i < galtetiaOneErrors.size(); i++) {
                    errorMessageStringBuilder.append(galtetiaOneErrors.get(i).getMessage());
                    // Separator goes only between entries, so a single error yields its message
                    // alone.
                    if (i != galtetiaOneErrors.size() - 1) {
                        errorMessageStringBuilder.append(";");
                    }
                }

                // Reached with an empty builder only when every message is an empty string, in
                // which case the translated default is kept.
                if (errorMessageStringBuilder.length() > 0) {
                    errorMessage = errorMessageStringBuilder.toString();
                }
            }
        }
        return errorMessage;
    }

    /**
     * Moves checkSafetyNet off the calling thread and passes 5 as maxAttempt; the SafetyNet
     * listeners then carry on into initiatePurchase. The Thread is not stored, so it cannot be
     * joined or interrupted later.
     */
    private void startPaymentThread(String serviceKey, String orderSummary, String transactionValue, String token, PaymentCallback callback, boolean processingModal) {
        new Thread(new Runnable() {
            @Override
            public void run() { checkSafetyNet(5, serviceKey, orderSummary, transactionValue, token, callback, processingModal); }
        }).start();
    }

    /**
     * Wraps a string as a UTF-8 application/json body and replaces a null or empty payload with an
     * empty JSON object "{}". Each request body built in this class, for summaries, options,
     * purchases, enrolment and form steps, goes through here.
     */
    private static RequestBody toRequestBody(final String payload) {
        return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                String.valueOf( payload != null && !payload.isEmpty() ? payload : "{}") );
    }


    /**
     * Sends the confirmation for a purchase hash and only records its timing; nothing is returned
     * to the caller, and the response is not inspected, so a reply with an error status still
     * reaches onResponse in Retrofit and is tracked as "Succeeded".
     */
    public static void confirmPayment(String purchaseHash){
        // Taken before enqueue so the measured time covers the whole round trip, e.g. start at
        // 1000 ms and reply at 1850 ms gives value "850" and loadtime 0.85.
        final Long startTime = System.currentTimeMillis();
        // Exceptions raised while getting the client or enqueuing are swallowed, so this method
        // does not throw to its caller.
        try {
            RestClient restClient = RestClient.getInstance();
            if (restClient.getOneService() != null) {
                // enqueue runs the call asynchronously and returns at once; the callbacks below
                // run later.
                restClient.getOneService().confirmPayment(purchaseHash).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        try {
                            Long finishTime = System.currentTimeMillis();
                            Long loadTime = finishTime - startTime;
                            BaseTrackObject baseTrackObject = new ActionTrackObject("Succeeded");
                            // The label is the URL of the request that produced the raw OkHttp
                            // response.
                            baseTrackObject.addLabel(String.valueOf(response.raw().request().url()));
                            baseTrackObject.addValue(String.valueOf(loadTime));
                            // The value is sent as milliseconds in text, while the loadtime
                            // parameter is the same duration in seconds as a double.
                            baseTrackObject.addCustomParameter("loadtime", (double) loadTime / 1000);
                            Tracker.TimingTracking.trackNetworkRequest(baseTrackObject);
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        try {
                            Long finishTime = System.currentTimeMillis();
                            Long loadTime = finishTime - startTime;
                            BaseTrackObject baseTrackObject = new ActionTrackObject("Failed");
                            // No response exists on failure, so the URL comes from the call's own
                            // request instead.
                            baseTrackObject.addLabel(String.valueOf(call.request().url()));
                            baseTrackObject.addValue(String.valueOf(loadTime));
                            baseTrackObject.addCustomParameter("loadtime", (double) loadTime / 1000);
                            Tracker.TimingTracking.trackNetworkRequest(baseTrackObject);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }catch (Exception e){

        }
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot build two
     * of them.
     */
    public static synchronized FormService getInstance() {
        if (sInstance == null) {
            sInstance = new FormService();
        }
        return sInstance;
    }

    /**
     * Fetch an order summary for a service key and payload
     * @param activity used to open the order summary, can be null
     * @param isEdition if the summary is posted as an event instead of being only passed to the order summary screen
     * @param serviceKey service key for order
     * @param payload request body
     * @param phoneNumber for registering back up phone number
     */
    public static void getOrderSummary(Activity activity, boolean isEdition, String serviceKey, String payload,
                                       String phoneNumber, boolean showError, boolean showLoading, DynamicUrl afterSuccessUrl) {
        // Delegates with fetchVoucherCode set to true and no ResultCallback, so outcomes are
        // reported through the summary screen and EventBus messages only.
        fetchOrderSummary(activity, isEdition, true, showLoading, serviceKey, payload, phoneNumber, showError,  null, afterSuccessUrl);
    }

    /**
     * Posts a form payload for a service key and parses the reply as an OrderSummary. In edition
     * mode the summary, amount and title travel in a Bundle on an EventBus message; otherwise the
     * same message code is posted without a bundle, the data goes into Intent extras and the
     * callback is told. In both modes OrderSummaryActivity is then started and the outcome is
     * tracked.
     */
    public static void fetchOrderSummary(Activity activity, boolean isEdition, boolean fetchVoucherCode, boolean showLoading, String serviceKey,
                                         String payload, String phoneNumber, boolean showError, ResultCallback<OrderSummary, GaltetiaOneErrorResponse> callback, DynamicUrl afterSuccessUrl) {
        RestClient restClient = RestClient.getInstance();
        // With no service client the method returns without any callback, event or tracking.
        if (restClient.getOneService() != null) {
            // An empty payload is still sent, as "{}", but is first recorded to Crashlytics with
            // the service key, edition flag and phone number for diagnosis.
            if (payload == null || payload.isEmpty()){
                FirebaseCrashlytics.getInstance().recordException(new Exception("StoreController getOrderSummary: \n" +
                        "Service Key: " + serviceKey + "\n" +
                        "isEdition: " + isEdition + "\n" +
                        "PhoneNumber: "+ phoneNumber));
            }
            String distributorName = "";
            String trackGroupLabel = "";
            String trackSubCategory = "";
            // Reads labels from the loaded top-level form; if loadMcd has not run or the key is
            // not listed, all three labels stay empty strings.
            FormContainer.Form.Options option = getInstance().findOptions(serviceKey);
            if (option != null) {
                distributorName = option.getDistributorName();
                trackGroupLabel = option.getServiceName();
                trackSubCategory = option.getTypeName();
            }
            // Copied to final locals so the anonymous subscriber below can capture them.
            final String finalTrackSubGroup = trackGroupLabel;
            final String finalTrackSubCategory = trackSubCategory;
            final String finalDistributorName = distributorName;
            restClient
                    .getOneService()
                    .getOrderSummary(
                            serviceKey,
                            toRequestBody(payload)
                    )
                    .observeOn(RxSchedulers.mainThread())
                    .subscribeWith(
                            new GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(showLoading, showError, fetchVoucherCode) {
                                @Override
                                protected void onStart() {
                                    // Posted before the request starts; loadMcd, fetchEnrolmentUrl
                                    // and fetchRepeatOrder post the same code from their onStart.
                                    EventBus.getDefault().post(new EventMessage(28182267));
                                }

                                @Override
                                protected void onSuccess(GaltetiaOneResponse galtetiaOneResponse) {
                                    try {
                                        // FLAG_ACTIVITY_NEW_TASK is needed because this intent may
                                        // be started from the application context when no activity
                                        // is passed.
                                        Intent intent = new Intent(GaltetiaOneApp.getAppContext(), OrderSummaryActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // The redirect extra is set for both modes, so the summary
                                        // screen receives it even in edition mode.
                                        intent.putExtra("redirect_after_success", afterSuccessUrl);
                                        // The inner response object is converted to OrderSummary;
                                        // a conversion failure jumps to the catch, which reports
                                        // an error instead of opening the screen.
                                        OrderSummary summary = JsonUtils.fromJson(galtetiaOneResponse.getResponse().getResponse(), OrderSummary.class);
                                        EventMessage eventMessage = new EventMessage(2812546);

                                        // In edition mode the data goes only into the EventBus
                                        // bundle, leaving the Intent with just the redirect extra,
                                        // yet the activity below is still started.
                                        if ( isEdition ) {
                                            Bundle bundle = new Bundle();

                                            // Serialized with a plain Gson; a null summary becomes
                                            // the JSON text "null".
                                            bundle.putString("bundleOrderSummary", new Gson().toJson(summary));

                                            if (phoneNumber != null) {
                                                // Written only when a phone number was supplied, so
                                                // a previously stored backup phone survives calls
                                                // without one.
                                                PreferenceStore.putString("currentBackupPhone", phoneNumber);
                                            }

                                            // For example an amount "EUR 25.00" is stored as
                                            // "25.00"; a null summary stores "0".
                                            bundle.putString("bundleOrderAmountKey", summary != null ?  parseAmount( summary.getAmount()) : "0");

                                            // Set in both modes just before the result is
                                            // announced.
                                            getInstance().orderPayload = payload;
                                            bundle.putString("bundleServiceTitle", serviceTitle);
                                            bundle.putString("bundleOrderServiceKey", serviceKey);
                                            eventMessage.setBundle(bundle);
                                            EventBus.getDefault().post(eventMessage);

                                        } else {
                                            // The non-edition path posts the same message code
                                            // with no bundle, before the Intent extras are filled.
                                            EventBus.getDefault().post(eventMessage);
                                            intent.putExtra("bundleOrderSummary", new Gson().toJson(summary));

                                            if (phoneNumber != null) {
                                                PreferenceStore.putString("currentBackupPhone", phoneNumber);
                                            }

                                            intent.putExtra("bundleOrderAmountKey", summary != null ?  parseAmount( summary.getAmount()) : "0");

                                            getInstance().orderPayload = payload;

                                            intent.putExtra("bundleServiceTitle", serviceTitle);
                                            intent.putExtra("bundleOrderServiceKey", serviceKey);
                                            // The callback fires only in the non-edition path, and
                                            // before the activity is started.
                                            if (callback != null) {
                                                callback.onSuccess(summary);
                                            }
                                        }

                                        // Records the form result as succeeded under the current
                                        // service title.
                                        BaseTrackObject baseTrackObject = new ActionTrackObject("Succeeded");
                                        baseTrackObject.addSubCategory(serviceTitle);

                                        Tracker.ServiceFormTracking.trackFormResult(baseTrackObject, null);

                                        // Prefers the caller's activity; otherwise the intent is
                                        // started from the application context, which relies on
                                        // the new-task flag set above.
                                        if (activity != null) {
                                            activity.startActivity(intent);
                                        } else {
                                            androidx.core.content.ContextCompat.startActivity(GaltetiaOneApp.getAppContext(), intent, null);
                                        }

                                        // Second success event carrying service type, title and
                                        // key, plus the option labels found before the request.
                                        BaseTrackObject baseTrackObject1 = new ActionTrackObject("Succeeded");
                                        baseTrackObject1.addCustomParameter("service_type", serviceType);
                                        baseTrackObject1.addCustomParameter("service_name", serviceTitle);
                                        baseTrackObject1.addCustomParameter("service_key", serviceKey);
                                        Tracker.ServiceFormTracking.trackOrderSummarySubmission(baseTrackObject1, null, finalTrackSubCategory,
                                                serviceKey, finalTrackSubGroup, finalDistributorName);
                                    } catch (Exception e) {
                                        // Any exception in parsing, bundling, tracking or starting
                                        // the activity lands here; a callback then receives
                                        // onError(null), so callers must accept a null error.
                                        Logger3.log("StoreController", "getOrderSummary error: "+e.getMessage());
                                        if (callback != null) {
                                            callback.onError(null);
                                        } else {
                                            // Without a callback the same error code as the
                                            // failure branch is posted, with the service type and
                                            // the translated default message.
                                            EventMessage eventMessage = new EventMessage(281267);
                                            eventMessage.setCategory(serviceType);
                                            eventMessage.setMessage(Dictionary.translate(R.string.error_core_not_available));
                                            EventBus.getDefault().post(eventMessage);
                                        }
                                    }

                                }

                                @Override
                                protected void onFailure(GaltetiaOneErrorResponse galtetiaOneErrorResponse, int httpCode) {

                                    // A failure is tracked twice, as a form result and as a
                                    // backend error, before being reported.
                                    BaseTrackObject baseTrackObject = new ActionTrackObject("Failed");
                                    baseTrackObject.addSubCategory(serviceTitle);

                                    Tracker.ServiceFormTracking.trackFormResult(baseTrackObject, galtetiaOneErrorResponse);

                                    BaseTrackObject baseTrackObject1 = new ActionTrackObject("Backend errors");
                                    baseTrackObject1.addCustomParameter("service_type", serviceType);
                                    baseTrackObject1.addCustomParameter("service_name", serviceTitle);
                                    baseTrackObject1.addCustomParameter("service_key", serviceKey);
                                    Tracker.ServiceFormTracking.trackOrderSummarySubmission(baseTrackObject1, galtetiaOneErrorResponse, finalTrackSubCategory,
                                            serviceKey, finalTrackSubGroup, finalDistributorName);

                                    // A callback receives the raw error response, possibly null;
                                    // otherwise an EventBus message carries the joined error text
                                    // and, when present, the full error response.
                                    if (callback != null) {
                                        callback.onError(galtetiaOneErrorResponse);
                                    } else {
                                        EventMessage eventMessage = new EventMessage(281267);
                                        eventMessage.setCategory(serviceType);

                                        // Joins the server messages with ";" or falls back to the
                                        // translated default, as in getErrorMessage.
                                        String errorMessage = getErrorMessage(galtetiaOneErrorResponse);

                                        if (galtetiaOneErrorResponse != null) {
                                            eventMessage.setErrorResponse(galtetiaOneErrorResponse);
                                        }
                                        eventMessage.setMessage(errorMessage);

                                        EventBus.getDefault().post(eventMessage);
                                    }
                                }
                            }
                    );
        }
    }

    /**
     * Builds the attestation nonce as 24 bytes from SecureRandom followed by the session string's
     * bytes in the platform default charset, e.g. a 40-byte string gives a 64-byte nonce. The
     * random prefix makes the nonce differ on each call even for the same session.
     */
    private static byte[] prefixWithRandom(String safetyNetResponseJWS) {
        SecureRandom random = new SecureRandom();
        byte[] nonce = new byte[24];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        random.nextBytes(nonce);
        // OutputStream.write(byte[]) declares IOException, so the catch is required even though
        // ByteArrayOutputStream writes to memory; null is returned only from that catch.
        try {
            outputStream.write(nonce);
            outputStream.write(safetyNetResponseJWS.getBytes());
        } catch (IOException e) {
            return null;
        }
        byte[] nonceAndJws = outputStream.toByteArray();
        return nonceAndJws;
    }

    /**
     * Fetches specifications for a service key and passes them to the callback, which is called
     * without a null check and must therefore be non-null.
     */
    public static void fetchServiceSpecs(String serviceKey, ResultCallback<ServiceKeySpecs, GaltetiaOneErrorResponse> callback) {
        RestClient restClient = RestClient.getInstance();
        IServiceOne iServiceOne = restClient.getOneService();
        if (iServiceOne != null) {
            iServiceOne.getServiceSpecifications(serviceKey)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(
                            new GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(false, BaseActivity.Companion.isNetworkAvailable()) {
                                @Override
                                protected void onStart() {

                                }

                                @Override
                                protected void onFailure(GaltetiaOneErrorResponse galtetiaOneErrorResponse, int code) {
                                    // The error response is passed through unchanged and may be
                                    // null.
                                    callback.onError(galtetiaOneErrorResponse);
                                }

                                @Override
                                protected void onSuccess(GaltetiaOneResponse galtetiaOneResponse) {
                                    try {
                                        // The inner response object is converted to
                                        // ServiceKeySpecs before the callback is called.
                                        ServiceKeySpecs serviceKeySpecs = JsonUtils.fromJson(galtetiaOneResponse.getResponse().getResponse(), ServiceKeySpecs.class);
                                        callback.onSuccess(serviceKeySpecs);
                                    } catch (Exception e) {
                                    }
                                }
                            });
        }
    }

    /**
     * Method used after {@link SafetyNet} attestation succeeded.
     * Calls the method initiatePurchase with the attestation result
     */
    private void onAuthSuccess(String serviceKey, String orderSummary, String transactionValue, String token, PaymentCallback callback, boolean processingModal, SafetyNetApi.AttestationResponse attestationResponse) {
        // The attestation's JWS string becomes the risk token sent with createPurchase.
        initiatePurchase(attestationResponse.getJwsResult(), serviceKey, orderSummary, transactionValue, token, callback, processingModal);
    }

    /**
     * Method used after {@link SafetyNet} attestation failed.
     * Calls the method initiatePurchase without a risk token and reports the error
     */
    private void onAuthError(String serviceKey, String orderSummary, String transactionValue, String token, PaymentCallback callback, boolean processingModal, Exception e) {
        // An empty risk token still lets the purchase go ahead, and the purchase request is made
        // before the attestation error is reported.
        initiatePurchase("", serviceKey, orderSummary, transactionValue, token, callback, processingModal);

        Diagnostics.ErrorReporter.report(e);
    }


    /**
     * Passes the response body unchanged; Retrofit leaves it null for replies with an error
     * status, so the callback can receive null on success.
     */
    private static void onOptionsLoaded(ResultCallback callback, Response<DynamicOptions> response) throws Exception {
        callback.onSuccess(response.body());
    }

    /**
     * Any stream error, network or parsing, reaches the callback as onError(null), so the
     * Throwable is not forwarded.
     */
    private static void onOptionsError(ResultCallback callback, Throwable error) throws Exception {
        callback.onError(null);
    }

    /**
     * Unlike the other calls it subscribes with plain lambdas instead of a GaltetiaOneSubscriber,
     * so only the callback hears the result; the helpers declare throws Exception because RxJava
     * consumers may throw.
     */
    public static void loadOptions(String segmentKey, String serviceKey, String formPayload, ResultCallback<DynamicOptions, GaltetiaOneErrorResponse> callback) {
        RestClient restClient = RestClient.getInstance();
        IServiceOne iServiceOne = restClient.getOneService();
        if (iServiceOne != null) {
            iServiceOne.loadOptions(segmentKey, serviceKey, toRequestBody(formPayload) )
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(response -> onOptionsLoaded(callback, response), error -> onOptionsError(callback, error));
        }
    }


    /**
     * Load from ServiceAPI the MCD form of a service type.
     */
    public void loadMcd(String serviceType, String serviceTitle, boolean showLoading) {
        // The statics are set before the request, so they change even when the client is missing
        // or the load fails.
        FormService.serviceTitle = serviceTitle;
        FormService.serviceType = serviceType;
        RestClient restClient = RestClient.getInstance();
        if (restClient.getOneService() != null) {
            restClient
                    .getOneService().getMcd(serviceType)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(false, showLoading) {

                        @Override
                        protected void onStart() {
                            // Same start code as the summary, enrolment and repeat-order requests.
                            EventBus.getDefault().post(new EventMessage(28182267));
                        }

                        @Override
                        protected void onFailure(GaltetiaOneErrorResponse galtetiaOneErrorResponse, int httpCode) {
                            // Failure code carrying the service type and, when available, the
                            // server's response text as the message.
                            EventMessage eventMessage = new EventMessage(28126);
                            eventMessage.setCategory(serviceType);

                            if (galtetiaOneErrorResponse != null) {
                                eventMessage.setMessage(
                                        galtetiaOneErrorResponse.getResponse()
                                );
                            }

                            // Tracks the failed load together with the error response, which may
                            // be null.
                            Tracker.ServiceFormTracking.trackMcd(new ActionTrackObject("Failed"), galtetiaOneErrorResponse);

                            EventBus.getDefault().post(eventMessage);
                            Logger3.log("StoreController", "loadFormFor error");
                        }

                        @Override
                        protected void onSuccess(GaltetiaOneResponse galtetiaOneResponse) {
                            try {
                                Tracker.ServiceFormTracking.trackMcd(new ActionTrackObject("Loaded"), null);

                                // The inner response is re-serialized to a JSON string so a Gson
                                // with the MCD type adapter can parse it into a FormContainer.
                                String payResponseString = JsonUtils.toJson(galtetiaOneResponse.getResponse().getResponse());
                                if (payResponseString != null && !payResponseString.isEmpty()) {

                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    gsonBuilder.registerTypeAdapter(FormContainer.class, new TypeAdapterFormMcd());
                                    Gson gson = gsonBuilder.create();
                                    TypeAdapter adapter = gson.getAdapter(FormContainer.class);
                                    // form is replaced only here, after a successful parse;
                                    // findOptions reads it afterwards.
                                    form = (FormContainer) adapter.fromJson(payResponseString);
                                    form.isMcd = true;

                                    // Success code carrying the current service type as category
                                    // and the title as message.
                                    EventMessage eventMessage = new EventMessage(2816);
                                    eventMessage.setCategory(FormService.serviceType);
                                    eventMessage.setMessage(FormService.serviceTitle);
                                    EventBus.getDefault().post(eventMessage);

                                    // Logs the whole form JSON to Crashlytics so it appears
                                    // alongside later crash reports.
                                    FirebaseCrashlytics.getInstance().log("loadMcdObservable: " + payResponseString);
                                } else {
                                    // An empty body posts the same failure code as onFailure, but
                                    // without a message.
                                    EventMessage eventMessage = new EventMessage(28126);
                                    eventMessage.setCategory(FormService.serviceType);
                                    EventBus.getDefault().post(eventMessage);
                                    Logger3.log("StoreController", "payResponseString error");
                                }
                            } catch (Exception e) {
                                // Parse errors also post the failure code with only the service
                                // type, no message.
                                EventMessage eventMessage = new EventMessage(28126);
                                eventMessage.setCategory(FormService.serviceType);
                                EventBus.getDefault().post(eventMessage);
                                Logger3.log("StoreController", "loadFormFor error");
                            }
                        }
                    });
        }
    }

    /**
     * Method used for tracking results
     * Tracks Succeeded or Failed using the variables purchaseHash and value to compose the CurrencyTrackObject
     */
    public void trackPaymentResult(boolean isOk, String resultLabel, boolean isCancelled, String mServiceKey) {
        // Builds a payment outcome from the purchaseHash and transactionValue stored by the last
        // successful initiatePurchase, so it names that transaction; "1" is sent for every value
        // while none is stored.
        CurrencyTrackObject baseTrackObject;
        if(isOk) {
            baseTrackObject = new CurrencyTrackObject("Succeeded");
            baseTrackObject.addLabel(resultLabel);
            baseTrackObject.addTransactionId(purchaseHash);
            baseTrackObject.addValue(transactionValue != null? transactionValue : "1");
            baseTrackObject.addTransactionValue(transactionValue != null? transactionValue : "1");
            baseTrackObject.addValueEur(transactionValue != null? transactionValue : "1");
        } else {
            // Only success adds a EUR value; cancelled and failed outcomes carry the value and
            // transaction value alone.
            baseTrackObject = new CurrencyTrackObject(isCancelled? "Cancelled" : "Failed");
            baseTrackObject.addTransactionId(purchaseHash);
            baseTrackObject.addLabel(resultLabel);
            baseTrackObject.addValue(transactionValue != null? transactionValue : "1");
            baseTrackObject.addTransactionValue(transactionValue != null? transactionValue : "1");
        }
        Tracker.CheckoutTracking.trackPayment(baseTrackObject, mServiceKey);
    }

    /**
     * Creates the purchase with the risk token and parses the reply. Missing string fields become
     * "", whitelist domains are copied into a list and a Bundle for checkout is built.
     * skip_checkout true goes to onSkipCheckout; otherwise a non-empty checkout_url goes to
     * onCheckout, while an empty one is tracked as failed and shown through an error event without
     * any callback call.
     */
    private void initiatePurchase(String riskToken, String serviceKey, String orderSummary, String transactionValue, String token, PaymentCallback callback, boolean processingModal) {
        RestClient restClient = RestClient.getInstance();
        if (restClient.getOneService() != null) {
            // An empty order summary is recorded to Crashlytics but still sent, as "{}".
            if (orderSummary == null || orderSummary.isEmpty()){
                FirebaseCrashlytics.getInstance().recordException(new Exception("StoreController initiateCreatePurchaseRequest: \n" +
                        "Service Key: " + serviceKey));
            }
            restClient.getOneService()
                    .createPurchase(
                            riskToken,
                            serviceKey,
                            toRequestBody(orderSummary))
                    .observeOn(RxSchedulers.mainThread())
                    .subscribeWith(new GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(true, processingModal) {
                        @Override
                        protected void onStart() {
                        }

                        @Override
                        protected void onSuccess(GaltetiaOneResponse galtetiaOneResponse) {
                            // Converted to a Gson tree so optional keys can be tested one by one.
                            JsonElement payResponseString = new Gson().toJsonTree(galtetiaOneResponse.getResponse().getResponse());
                            // Missing keys give "" rather than null, so the later isEmpty and
                            // toUpperCase calls on checkoutUrl never meet null.
                            purchaseHash = payResponseString.getAsJsonObject().get("purchase_hash") != null ?
                                    payResponseString.getAsJsonObject().get("purchase_hash").getAsString() : "";
                            checkoutUrl = payResponseString.getAsJsonObject().get("checkout_url") != null ?
                                    payResponseString.getAsJsonObject().get("checkout_url").getAsString() : "";
                            returnUrl = payResponseString.getAsJsonObject().get("return_url") != null ?
                                    payResponseString.getAsJsonObject().get("return_url").getAsString() : "";
                            successMessage = payResponseString.getAsJsonObject().get("success_purchase_message") != null ?
                                    payResponseString.getAsJsonObject().get("success_purchase_message").getAsString() : "";
                            // Treated as false when the key is absent.
                            boolean skipCheckout = payResponseString.getAsJsonObject().get("skip_checkout") != null &&
                                    payResponseString.getAsJsonObject().get("skip_checkout").getAsBoolean();
                            JsonArray whitelistDomainsArray = payResponseString.getAsJsonObject().get("whitelist_domains") != null ?
                                    payResponseString.getAsJsonObject().get("whitelist_domains").getAsJsonArray() : null;
                            ArrayList<String> arrayList = new ArrayList<>();

                            // The list is put into the bundle in every case, empty when the key is
                            // absent or the array has no entries.
                            if(whitelistDomainsArray != null) {
                                if (whitelistDomainsArray.size() > 0) {
                                    for (JsonElement domainJsonElement : whitelistDomainsArray) {
                                        arrayList.add(domainJsonElement.getAsString());
                                    }
                                }
                            }
                            // FormService.this is required because the method parameter of the
                            // same name shadows the field.
                            FormService.this.transactionValue = transactionValue;
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("authHeaders", true);
                            bundle.putString("URL", checkoutUrl);
                            bundle.putString("ReturnUrl", returnUrl);
                            bundle.putString("SuccessMessage", successMessage);
                            // This key carries the token argument, not orderSummary; the same
                            // token is parsed as an OrderSummary further down.
                            bundle.putString("bundleOrderSummary", token);
                            bundle.putString("bundleOrderServiceKey", serviceKey);
                            bundle.putString("bundleOrderCode", purchaseHash);
                            bundle.putStringArrayList("whitelistedDomains", arrayList);
                            bundle.putString("bundleServiceTitle", serviceTitle);
                            bundle.putString("StoreController", "StoreController");
                            // An empty backTo value is passed along with the other checkout keys.
                            bundle.putString("backTo", "");


                            // A created purchase is tracked as succeeded before the checkout
                            // decision below, so a later missing checkout_url adds a second,
                            // failed event for the same hash.
                            CurrencyTrackObject purchaseEvent = new CurrencyTrackObject("Succeeded");
                            purchaseEvent.addTransactionId(purchaseHash);
                            purchaseEvent.addLabel(serviceKey);
                            purchaseEvent.addValue(transactionValue != null ? transactionValue : "1");
                            purchaseEvent.addTransactionValue(transactionValue != null ? transactionValue : "1");
                            purchaseEvent.addValueEur(transactionValue != null ? transactionValue : "1");

                            Tracker.CheckoutTracking.trackPurchase(purchaseEvent, serviceKey);

                            // GsonInstrumentation wraps Gson.fromJson for New Relic tracing; a
                            // null or empty token yields null, which skips the voucher tracking.
                            final OrderSummary orderSummaryObject = GsonInstrumentation.fromJson(new Gson(), token , OrderSummary.class);

                            if (orderSummaryObject != null) {
                                // A voucher event is tracked only when the summary has a non-empty
                                // voucher value.
                                if (orderSummaryObject.getVoucherValue() != null && !orderSummaryObject.getVoucherValue().isEmpty()) {
                                    CurrencyTrackObject voucher = new CurrencyTrackObject("Succeeded");
                                    Tracker.CheckoutTracking.trackVirtualVouchers(voucher);
                                }
                            }

                            if (skipCheckout) {
                                // True when checkout_url equals "NO_PAYMENT" in any letter case,
                                // e.g. "no_payment".
                                bundle.putBoolean("NO_PAYMENT", checkoutUrl.toUpperCase().equals("NO_PAYMENT"));
                                callback.onSkipCheckout(bundle);
                            } else {
                                // Reached only when skip_checkout is false; an empty URL cannot
                                // open a checkout, so it is treated as a failure.
                                if (checkoutUrl != null && !checkoutUrl.isEmpty()) {
                                    callback.onCheckout(bundle);
                                } else {
                                    // Tracks the failure with a fixed label and the same value
                                    // defaults used for success.
                                    CurrencyTrackObject baseTrackObject = new CurrencyTrackObject("Failed");
                                    baseTrackObject.addTransactionId(purchaseHash);
                                    baseTrackObject.addLabel("Error parsing checkout_url");
                                    baseTrackObject.addValue(transactionValue != null ? transactionValue : "1");
                                    baseTrackObject.addTransactionValue(transactionValue != null ? transactionValue : "1");
                                    Tracker.CheckoutTracking.trackPurchase(baseTrackObject, serviceKey);

                                    // The user sees a translated distributor message rather than
                                    // the server reply.
                                    ErrorEvent errorEvent = new ErrorEvent(GaltetiaOneSubscriber.SHOW_ERROR);
                                    errorEvent.setMessage(Dictionary.translate(R.string.error_adapter_distributor_not_available));
                                    EventBus.getDefault().post(errorEvent);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(GaltetiaOneErrorResponse galtetiaOneErrorResponse, int httpCode) {
                            // Joins the server error messages, or uses the translated default, for
                            // both the tracking label and the popup.
                            String errorMessage = getErrorMessage(galtetiaOneErrorResponse);

                            CurrencyTrackObject baseTrackObject = new CurrencyTrackObject("Failed");
                            baseTrackObject.addTransactionId(purchaseHash);
                            baseTrackObject.addLabel(errorMessage);
                            baseTrackObject.addValue(transactionValue != null? transactionValue : "1");
                            baseTrackObject.addTransactionValue(transactionValue != null? transactionValue : "1");

                            // The error popup is suppressed only when the response text contains
                            // "Hard"; a null response, a null text or any other text still shows
                            // it.
                            if (galtetiaOneErrorResponse == null
                                    || galtetiaOneErrorResponse.getResponse() == null
                                    || !galtetiaOneErrorResponse.getResponse().contains("Hard")
                                    ) {
                                ErrorEvent errorEvent = new ErrorEvent(GaltetiaOneSubscriber.SHOW_ERROR);
                                errorEvent.setMessage(errorMessage);
                                EventBus.getDefault().post(errorEvent);
                            }

                            // Tracking and callback.onError happen in every failure case, whether
                            // or not the popup was shown.
                            Tracker.CheckoutTracking.trackPurchase(baseTrackObject, serviceKey);
                            callback.onError(galtetiaOneErrorResponse);
                        }
                    });
        }
    }

    /**
     * When a session is logged in, authAttempt is reset and the attestation thread starts at once.
     * Otherwise authorization runs first; on success the thread starts only when doInBackground is
     * true, and the caller's authorizationCallBack hears the outcome either way.
     */
    public void startPayment(Context context, String serviceKey, String orderSummary, String transactionValue, String token, PaymentCallback callback,
                             boolean processingModal, AuthorizationCallBack authorizationCallBack, boolean doInBackground) {
        if (SessionManager.isLoggedIn() ) {
            authAttempt = 0;
            startPaymentThread(serviceKey, orderSummary, transactionValue, token, callback, processingModal);
            authAttempt = 0;
        } else {
            SessionManager.authorize("Service forms", new AuthorizationCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    // With doInBackground false the caller is expected to start the payment itself
                    // after its own success callback.
                    if (doInBackground)
                        startPaymentThread(serviceKey, orderSummary, transactionValue, token, callback, processingModal);

                    if (authorizationCallBack != null) {
                        authorizationCallBack.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(MyGaltetiaError myGaltetiaError) {
                    if (authorizationCallBack != null) {
                        authorizationCallBack.onFailure(myGaltetiaError);
                    }
                }
            });
        }
    }

    public FormContainer getForm() {
        return form;
    }

    /**
     * Parses a payload of form segments and merges them into serviceForm: the first segment
     * becomes the form, and each later one adds only the first element of its own element list,
     * appended in order. For example three segments give the first segment's elements plus one
     * element from each of the other two. On any exception serviceForm reverts to its value on
     * entry, while the parsed FormPayload is still returned.
     */
    public FormPayload parseFormPayload(String payResponseString) {
        // Saved so a failure part-way through the merge can restore the previous form.
        FormContainer sf = serviceForm;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(FormContainer.class,new TypeAdapterFormServiceKey());
        Gson gson = gsonBuilder.create();
        TypeAdapter adapter = gson.getAdapter(FormContainer.class);
        // The payload itself is read with a plain Gson; only the individual segments go through
        // TypeAdapterFormServiceKey.
        FormPayload formPayload = GsonInstrumentation.fromJson(new Gson(), payResponseString, FormPayload.class);
        try {
            boolean first = true;
            // A null or empty input makes formPayload null; the resulting exception is caught,
            // serviceForm is restored and null is returned.
            for (JsonElement serviceForm : formPayload.getFormSegments()) {
                if (first) {
                    // FormService.this names the field explicitly because the loop variable is
                    // also called serviceForm.
                    FormService.this.serviceForm = (FormContainer) adapter.fromJson(serviceForm.toString());
                } else {
                    FormContainer formService = (FormContainer) adapter.fromJson(serviceForm.toString());
                    FormService.this.serviceForm.getFormElement().add(formService.getFormElement().get(0));
                }
                first = false;
            }
            // Outside the loop this is the field again; with no segments and no previous form the
            // access throws and serviceForm is restored to null.
            serviceForm.isMcd = false;
        } catch (Exception e) {
            // parsing failed, restore the previous form
            serviceForm = sf;
        }
        return formPayload;
    }

    public FormContainer getServiceForm() {
        return serviceForm;
    }

    /**
     * Find the {@link FormContainer.Form.Options} given the service key.
     *
     * @param serviceKey string used to find the option
     * @return first found option for the given service key, otherwise null
     */
    public FormContainer.Form.Options findOptions(String serviceKey) {
        // Searches only the first element of the loaded top-level form, and the first option whose
        // service key equals the argument wins.
        if (form == null) return null;
        if (form.mFormElement == null || form.mFormElement.size() == 0) {
            return null;
        }
        for (FormContainer.Form.Options k : form.mFormElement.get(0).getOptions()) {

            // serviceKey must be non-null because equals is called on it; an option with a null
            // key simply does not match.
            if ((serviceKey.equals(k.getServiceKey()))) {
                return k;
            }
        }
        return null;
    }

    public void fetchEnrolmentUrl(boolean showLoading, String paymentMethodId, boolean showError, ResultCallback<EnrolmentUrl, GaltetiaOneErrorResponse> callback) {
        RestClient restClient = RestClient.getInstance();

        if (restClient.getOneService() != null) {
            // The body holds the payment method id and the pay website of the configured API
            // country as return URL.
            Map<String, Object> body = new HashMap<>();
            body.put("payment_method_id", paymentMethodId);
            body.put("return_url", SettingsController.getInstance().getApiCountry().getWebsites().getPayWeb());
            // JSONObjectInstrumentation.toString wraps JSONObject.toString for New Relic tracing.
            RequestBody requestBody = toRequestBody(JSONObjectInstrumentation.toString(new JSONObject(body)));

            restClient
                    .getOneService()
                    .getEnrolmentUrl(requestBody)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribeWith(
                            new GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(showLoading, showError, false) {
                                @Override
                                protected void onStart() {
                                    EventBus.getDefault().post(new EventMessage(28182267));
                                }

                                @Override
                                protected void onSuccess(GaltetiaOneResponse galtetiaOneResponse) {
                                    try {
                                        // The inner response object is converted to EnrolmentUrl
                                        // before it is handed on.
                                        EnrolmentUrl enrolmentUrl = JsonUtils.fromJson(galtetiaOneResponse.getResponse().getResponse(), EnrolmentUrl.class);
                                        if (callback != null) {
                                            callback.onSuccess(enrolmentUrl);
                                        } else {
                                            // Without a callback a success code is posted with no
                                            // data; fetchRepeatOrder posts the same code in that
                                            // case.
                                            EventMessage eventMessage = new EventMessage(281269);
                                            EventBus.getDefault().post(eventMessage);
                                        }

                                    } catch (Exception e) {
                                        // A parse failure reaches a callback as onError(null);
                                        // with no callback nothing is posted.
                                        Logger3.log("StoreController", "getOrderSummary error: " + e.getMessage());
                                        if (callback != null) {
                                            callback.onError(null);
                                        }
                                    }

                                }

                                @Override
                                protected void onFailure(GaltetiaOneErrorResponse galtetiaOneErrorResponse, int httpCode) {
                                    // Without a callback a failure posts nothing, unlike the
                                    // summary and repeat-order calls.
                                    if (callback != null) {
                                        callback.onError(galtetiaOneErrorResponse);
                                    }
                                }
                            }
                    );
        }
    }

    /**
     * Load the form of a service key
     */
    public void loadFormFromServiceKey(boolean segmentedForm, String serviceType, int opened, String serviceKey, String body, boolean showError) {
        // Requests one form step for a service key, sending body to the server. On success
        // serviceForm is replaced, keeps its raw JSON for the next step request, and two EventBus
        // messages are posted. Empty responses, parse errors and server failures all post the same
        // error code with the service type; opened labels the step for failures, while success
        // takes the label from the parsed form's own step.
        RestClient restClient = RestClient.getInstance();
        // Set before the request so later events and summaries use this service type even if the
        // load fails.
        FormService.serviceType = serviceType;
        if (restClient.getOneService() != null) {

            if (body == null || body.isEmpty()){
                // An empty body is recorded with category, key and step, then still sent as "{}".
                FirebaseCrashlytics.getInstance().recordException(new Exception("StoreController loadFormFromServiceKey: \n" +
                        "Category: " + serviceType + "\n" +
                        "Service Key: " + serviceKey + "\n" +
                        "Step: " + opened));
            }
            String distributorName = "";
            String trackGroupLabel = "";
            String trackSubCategory = "";
            // Labels come from the top-level form, so they stay empty if loadMcd has not loaded
            // one containing this key.
            FormContainer.Form.Options option = findOptions(serviceKey);
            if (option != null) {
                distributorName = option.getDistributorName();
                trackGroupLabel = option.getServiceName();
                trackSubCategory = option.getTypeName();
            }
            final String finalTrackSubGroup = trackGroupLabel;
            final String finalTrackSubCategory = trackSubCategory;
            final String finalDistributorName = distributorName;
            restClient
                    .getOneService()
                    .getFormFromServiceKey(
                            serviceKey,
                            toRequestBody( body )
                    )
                    .observeOn(RxSchedulers.mainThread())
                    .subscribeWith(
                            new GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(segmentedForm, showError) {

                                @Override
                                protected void onStart() {
                                    // The start hook hides any loading indicator rather than
                                    // showing one.
                                    FormPresenter.hideLoading();
                                }

                                @Override
                                protected void onSuccess(GaltetiaOneResponse galtetiaOneResponse) {
                                    try {
                                        String payResponseString = JsonUtils.toJson(galtetiaOneResponse.getResponse().getResponse());

                                        if (payResponseString != null && !payResponseString.isEmpty()) {
                                            GsonBuilder gsonBuilder = new GsonBuilder();
                                            gsonBuilder.registerTypeAdapter(FormContainer.class,new TypeAdapterFormServiceKey());
                                            Gson gson = gsonBuilder.create();
                                            TypeAdapter adapter = gson.getAdapter(FormContainer.class);

                                            serviceForm = (FormContainer)adapter.fromJson(payResponseString);
                                            // Keeps the raw JSON on the form so the next step
                                            // request can be built from it.
                                            serviceForm.setJsonForStepRequest(payResponseString);
                                            serviceForm.isMcd = false;

                                            // Two success codes are posted, the first carrying the
                                            // service type as category.
                                            EventMessage eventMessage = new EventMessage(28166);
                                            EventMessage eventC = new EventMessage(28579);
                                            eventMessage.setCategory(serviceType);
                                            EventBus.getDefault().post(eventMessage);
                                            EventBus.getDefault().post(eventC);

                                            BaseTrackObject bundle = new ActionTrackObject("Loaded");
                                            // For example a parsed form at step 2 is tracked as
                                            // "Step2".
                                            bundle.addSubCategory("Step"+ serviceForm.getStep());

                                            Tracker.ServiceFormTracking.trackFormStep(bundle, null, finalTrackSubCategory, serviceKey, finalTrackSubGroup, finalDistributorName, opened);

                                            // Logs the whole step JSON to Crashlytics for later
                                            // crash reports.
                                            FirebaseCrashlytics.getInstance().log("loadFormFromServiceKey - galtetiaOneResponse: " + payResponseString);
                                        } else {
                                            // An empty response is tracked and reported like a
                                            // parse error, with the translated default message and
                                            // no error response.
                                            BaseTrackObject bundle = new ActionTrackObject("Failed");
                                            bundle.addSubCategory("Step"+ opened);

                                            Tracker.ServiceFormTracking.trackFormStep(bundle, null, finalTrackSubCategory, serviceKey, finalTrackSubGroup, finalDistributorName, opened);
                                            EventMessage eventMessage = new EventMessage(28154);
                                            eventMessage.setCategory(serviceType);
                                            eventMessage.setMessage(Dictionary.translate(R.string.error_core_not_available));
                                            EventBus.getDefault().post(eventMessage);
                                            Logger3.log("StoreController", "loadFormFor error");
                                        }
                                    } catch (Exception e) {
                                        // Parse failures report the same code and message as an
                                        // empty response.
                                        BaseTrackObject bundle = new ActionTrackObject("Failed");
                                        bundle.addSubCategory("Step"+ opened);

                                        Tracker.ServiceFormTracking.trackFormStep(bundle, null, finalTrackSubCategory, serviceKey, finalTrackSubGroup, finalDistributorName, opened);
                                        EventMessage eventMessage = new EventMessage(28154);
                                        eventMessage.setCategory(serviceType);
                                        eventMessage.setMessage(Dictionary.translate(R.string.error_core_not_available));
                                        EventBus.getDefault().post(eventMessage);
                                        Logger3.log("StoreController", "loadFormFor error");
                                    }
                                }

                                @Override
                                protected void onFailure(GaltetiaOneErrorResponse galtetiaOneErrorResponse, int httpCode) {
                                    // A server failure posts the same code with the error response
                                    // attached when present, but without a message text.
                                    EventMessage eventMessage = new EventMessage(28154);
                                    eventMessage.setCategory(serviceType);

                                    if (galtetiaOneErrorResponse != null) {
                                        eventMessage.setErrorResponse(galtetiaOneErrorResponse);
                                    }

                                    BaseTrackObject bundle = new ActionTrackObject("Failed");
                                    bundle.addSubCategory("Step"+ opened);

                                    Tracker.ServiceFormTracking.trackFormStep(bundle, galtetiaOneErrorResponse, finalTrackSubCategory, serviceKey, finalTrackSubGroup, finalDistributorName, opened);
                                    EventBus.getDefault().post(eventMessage);
                                    Logger3.log("StoreController", "loadFormFor error");
                                }
                            }
                    );
        }
    }

    public void repeatOrder(String purchaseHash, boolean showError){
        // Passes no callback, so the outcome is announced only through EventBus messages.
        fetchRepeatOrder(true, purchaseHash, showError, null);
    }

    public void fetchRepeatOrder(boolean showLoading, String purchaseHash, boolean showError, ResultCallback<RepeatOrder, GaltetiaOneErrorResponse> callback){
        RestClient restClient = RestClient.getInstance();
        if (restClient.getOneService() != null) {
            // The Retrofit observable does nothing until subscribeWith at the end of the method,
            // so the subscriber can be declared first.
            io.reactivex.Observable<Response<GaltetiaOneResponse>> observable = restClient.getOneService().repeatOrder(purchaseHash);
            GaltetiaOneSubscriber<Response<GaltetiaOneResponse>> subscriber = new GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(showLoading, showError, false) {

                @Override
                protected void onStart() {
                    EventBus.getDefault().post(new EventMessage(28182267));
                }

                @Override
                protected void onSuccess(GaltetiaOneResponse galtetiaOneResponse) {
                    try {
                        // The field is overwritten before the callback is told, so it also holds
                        // the result when a callback is passed.
                        repeatOrder = JsonUtils.fromJson(galtetiaOneResponse.getResponse().getResponse(), RepeatOrder.class);
                        if (callback != null) {
                            callback.onSuccess( repeatOrder );
                        } else {
                            EventMessage eventMessage = new EventMessage(281269);
                            EventBus.getDefault().post(eventMessage);
                        }

                    } catch (Exception e) {

                        Logger3.log("StoreController", "getOrderSummary error: "+e.getMessage());
                        if (callback != null) {
                            callback.onError(null);
                        } else {
                            // Parse failures post the error code with the translated default
                            // message.
                            EventMessage eventMessage = new EventMessage(281270);
                            eventMessage.setMessage(Dictionary.translate(R.string.error_core_not_available));
                            EventBus.getDefault().post(eventMessage);
                        }
                    }

                }

                @Override
                protected void onFailure(GaltetiaOneErrorResponse galtetiaOneErrorResponse, int httpCode) {
                    if (callback != null) {
                        callback.onError(galtetiaOneErrorResponse);
                    } else {
                        // Server failures post the same error code with the error response when
                        // present, but no message text.
                        EventMessage eventMessage = new EventMessage(281270);

                        if (galtetiaOneErrorResponse != null) {
                            eventMessage.setErrorResponse(galtetiaOneErrorResponse);
                        }
                        EventBus.getDefault().post(eventMessage);
                    }
                }
            };
            observable.observeOn(RxSchedulers.mainThread()).subscribeWith(subscriber);
        }
    }

    /**
     * Check if compatible with Google SafetyNet and try to attest it
     */
    public void checkSafetyNet(int maxAttempt, String serviceKey, String orderSummary, String transactionValue, String token, PaymentCallback callback, boolean processingModal) {
        com.google.android.gms.common.GoogleApiAvailability googleAPI = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        boolean shouldAttest = false;
        // 0 is ConnectionResult.SUCCESS; any other status leaves shouldAttest false.
        if (googleAPI.isGooglePlayServicesAvailable(GaltetiaOneApp.getAppContext()) == 0) {
            shouldAttest = true;
        }

        googleAPI.isGooglePlayServicesAvailable(GaltetiaOneApp.getAppContext(), 13000000);

        // The session token is needed both to decide the path and to build the nonce.
        if (SessionManager.getSession() != null && SessionManager.getSession().getMyjumia_cas_jsc() != null) {
            if (shouldAttest && shouldAttest) {
                // Nonce of 24 random bytes followed by the session token's bytes, built by
                // prefixWithRandom.
                byte[] nonce = prefixWithRandom(SessionManager.getSession().getMyjumia_cas_jsc());

                // Task listeners added without an executor run on the main thread, so
                // initiatePurchase starts its request from there although this method runs on the
                // payment thread.
                SafetyNet.getClient(GaltetiaOneApp.getAppContext()).attest(nonce, "YOUR_SAFETYNET_API_KEY")
                        .addOnSuccessListener(attestationResponse -> onAuthSuccess(serviceKey, orderSummary,transactionValue, token, callback, processingModal, attestationResponse))
                        .addOnFailureListener(e -> onAuthError(serviceKey, orderSummary, transactionValue, token,  callback, processingModal, e));
            }
        } else {
            // Shows loading while the login runs; both login outcomes hide it again.
            EventBus.getDefault().post(new ErrorEvent(GaltetiaOneSubscriber.SHOW_LOADING));

            SessionManager.login("Service forms", new AuthorizationCallBack() {
                @Override
                public void onFailure(MyGaltetiaError myGaltetiaError) {
                    // A failed login only hides loading; the caller is not told through the
                    // PaymentCallback.
                    FormPresenter.hideLoading();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // A successful login only hides loading; the payment has to be started again
                    // to continue.
                    FormPresenter.hideLoading();
                }
            });
        }

    }
}
