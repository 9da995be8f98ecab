package com.galtetia.one.net;

import app.DynamicOptions;
import app.ResponseObservable;

import com.galtetia.one.model.GaltetiaOneResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * These are Retrofit endpoints. Relative paths resolve against the client's base URL, which
 * Retrofit requires to end in "/".
 */
public interface IServiceOne {

    @GET("v3/utilities/service-type-mcd/{category}")
    ResponseObservable<Response<GaltetiaOneResponse>> getMcd(@Path("category") String category);

    /**
     * The device-check token is sent as a header. Retrofit leaves the header out when the value is
     * null.
     */
    @POST("v3/utilities/order/create-purchase/{serviceKey}")
    ResponseObservable<Response<GaltetiaOneResponse>> createPurchase(@Header("x-device-check-token") String deviceCheckToken, @Path("serviceKey") String serviceKey, @Body RequestBody body);

    @GET("v3/utilities/distributors/services/{service_key}")
    ResponseObservable<Response<GaltetiaOneResponse>> getServiceSpecifications(@Path("service_key") String serviceKey);

    @GET("v3/user/transactions/receipt/{orderHash}")
    ResponseObservable<Response<GaltetiaOneResponse>> getDownloadURL(@Path("orderHash") String receiptId);

    @GET
    ResponseObservable<Response<GaltetiaOneResponse>> getFromUrl(@Url String url);

    @GET("v3/cms/homepage")
    ResponseObservable<Response<GaltetiaOneResponse>> getHomepageContent();

    /**
     * encoded = true keeps "/" inside url unescaped, so multi-segment paths work. A null latitude
     * or longitude is left out of the query.
     */
    @GET("v3/{url}")
    ResponseObservable<Response<GaltetiaOneResponse>> getHomepageSubContent(@Path(value = "url", encoded = true) String url, @Query("latitude") Double latitude, @Query("longitude") Double longitude);

    /**
     * Returns a raw Call with its body discarded. Nothing is sent until the caller executes or
     * enqueues it.
     */
    @GET("v3/utilities/order/confirm-payment/{orderHash}")
    Call<Void> confirmPayment(@Path("orderHash") String orderHash);

    /**
     * Same path as getUserStatistics, with a "key" query parameter added.
     */
    @GET("v3/account/user/stats")
    ResponseObservable<Response<GaltetiaOneResponse>> getUserLoanApplication(@Query("key") String key);

    @GET("v3/cms/blocks/{key}")
    ResponseObservable<Response<GaltetiaOneResponse>> getBlockByKey(@Path("key") String path);

    @POST("v3/account/users/add-user-information")
    Call<Void> addUserInformation(@Body RequestBody body);

    /**
     * Same endpoint as addUserInformation, but returns an observable with the parsed response
     * instead of a bodiless Call.
     */
    @POST("v3/account/users/add-user-information")
    ResponseObservable<Response<GaltetiaOneResponse>> addUserInformationObservable(@Body RequestBody body);

    @GET("v3/user/transactions")
    ResponseObservable<Response<GaltetiaOneResponse>> getUserTransactionsList(@QueryMap Map<String, String> options);

    @GET("v3/account/user/stats")
    ResponseObservable<Response<GaltetiaOneResponse>> getUserStatistics();

    @GET("v3/user/transactions/{orderHash}")
    ResponseObservable<Response<GaltetiaOneResponse>> getUserTransaction(@Path("orderHash") String orderHash);

    @GET("v3/user/transactions/repeat/{orderHash}")
    ResponseObservable<Response<GaltetiaOneResponse>> repeatOrder(@Path("orderHash") String orderHash);

    @POST("v3/utilities/service-form-type/{serviceKey}")
    ResponseObservable<Response<GaltetiaOneResponse>> getFormFromServiceKey(@Path("serviceKey") String serviceKey, @Body RequestBody body);

    @POST("v3/utilities/order/summary/{serviceKey}")
    ResponseObservable<Response<GaltetiaOneResponse>> getOrderSummary(@Path("serviceKey") String serviceKey, @Body RequestBody body);

    @POST("v3/utilities/payment-methods/enrolment-url")
    ResponseObservable<Response<GaltetiaOneResponse>> getEnrolmentUrl(@Body RequestBody body);

    @POST("v3/gamification/play")
    ResponseObservable<Response<GaltetiaOneResponse>> playShakeAndWin(@Body RequestBody body);

    @GET("v3/gamification/play/status")
    ResponseObservable<Response<GaltetiaOneResponse>> getPlayStatus();

    @GET("v3/gamification/app/game/{id}")
    ResponseObservable<Response<GaltetiaOneResponse>> checkGame(@Path("id") int id);

    /**
     * The trailing slash is part of the request path. Removing it changes the URL that is sent.
     */
    @POST("v3/referrals/")
    ResponseObservable<Response<GaltetiaOneResponse>> createUserReferral(@Body RequestBody body);

    @GET("v3/campaigns/user/friends/{campainId}")
    ResponseObservable<Response<GaltetiaOneResponse>> getUserRafList(@Path("campainId") String campainId, @QueryMap Map<String, String> requestMap);

    /**
     * Uses the v1 prefix, unlike most endpoints here, which use v3.
     */
    @POST("v1/session-management/logout")
    ResponseObservable<Response<GaltetiaOneResponse>> logout(@Body RequestBody body);

    @POST("v3/referrals/link")
    ResponseObservable<Response<GaltetiaOneResponse>> getUserReferralLink(@Body RequestBody body);

    @POST("v1/dynamic/options/{serviceKey}/{optionLabel}")
    ResponseObservable<Response<DynamicOptions>> loadOptions(@Path("serviceKey") String serviceKey, @Path("optionLabel") String optionLabel, @Body RequestBody body);

    /**
     * The map itself becomes the request body, serialized by the configured converter.
     */
    @POST("v3/user/transactions/nfc/{orderHash}")
    ResponseObservable<Response<GaltetiaOneResponse>> updateNfcStatus(@Path("orderHash") String orderHash, @Body Map<String, String> body);

    @POST("v3/campaigns/user/rewards/deliver-all")
    ResponseObservable<Response<GaltetiaOneResponse>> redeemAll();

    @POST("v3/campaigns/user/rewards/deliver")
    ResponseObservable<Response<GaltetiaOneResponse>> redeem(@Body RequestBody requestBody);

    @POST("v3/account/users/create-wallet")
    Call<Void> createWallet();

    /**
     * Uploads form files as a multipart request.
     */
    @Multipart
    @POST("v3/utilities/service-form-file-upload/{service_key}")
    ResponseObservable<Response<GaltetiaOneResponse>> uploadFile(@Path("service_key") String serviceKey,
                                                              @Part MultipartBody.Part[] file);
}
