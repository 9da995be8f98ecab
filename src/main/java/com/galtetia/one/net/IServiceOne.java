/*
 * Retrofit service declaring the app's HTTP endpoints as paths relative to the Retrofit base URL.
 * Most methods return an RxJava Observable of the full Response, so callers see status codes and
 * headers next to the GaltetiaOneResponse body. Three return Call<Void>, which discards the body
 * and sends nothing until the caller executes or enqueues it. loadOptions alone maps to
 * DynamicOptions instead.
 */
package com.galtetia.one.net;

import app.core.DynamicOptions;

import com.galtetia.one.model.GaltetiaOneResponse;

import java.util.Map;

import io.reactivex.Observable;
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

public interface IServiceOne {

    @GET("v3/utilities/service-type-mcd/{category}")
    Observable<Response<GaltetiaOneResponse>> getMcd(@Path("category") String category);

    /**
     * The device-check token goes in the x-device-check-token header; Retrofit omits a header
     * whose value is null.
     */
    @POST("v3/utilities/order/create-purchase/{serviceKey}")
    Observable<Response<GaltetiaOneResponse>> createPurchase(@Header("x-device-check-token") String deviceCheckToken, @Path("serviceKey") String serviceKey, @Body RequestBody body);

    @GET("v3/utilities/distributors/services/{service_key}")
    Observable<Response<GaltetiaOneResponse>> getServiceSpecifications(@Path("service_key") String serviceKey);

    @GET("v3/user/transactions/receipt/{orderHash}")
    Observable<Response<GaltetiaOneResponse>> getDownloadURL(@Path("orderHash") String receiptId);

    @GET
    Observable<Response<GaltetiaOneResponse>> getFromUrl(@Url String url);

    @GET("v3/cms/homepage")
    Observable<Response<GaltetiaOneResponse>> getHomepageContent();

    /**
     * With encoded = true, slashes in url stay as-is, so "cms/blocks/home" requests
     * v3/cms/blocks/home rather than an escaped single segment; a null latitude or longitude drops
     * that query parameter.
     */
    @GET("v3/{url}")
    Observable<Response<GaltetiaOneResponse>> getHomepageSubContent(@Path(value = "url", encoded = true) String url, @Query("latitude") Double latitude, @Query("longitude") Double longitude);

    /**
     * Call<Void> ignores the body, leaving the status code as the result.
     */
    @GET("v3/utilities/order/confirm-payment/{orderHash}")
    Call<Void> confirmPayment(@Path("orderHash") String orderHash);

    /**
     * Same stats path as getUserStatistics, narrowed by a key query parameter.
     */
    @GET("v3/account/user/stats")
    Observable<Response<GaltetiaOneResponse>> getUserLoanApplication(@Query("key") String key);

    @GET("v3/cms/blocks/{key}")
    Observable<Response<GaltetiaOneResponse>> getBlockByKey(@Path("key") String path);

    /**
     * Same endpoint as addUserInformationObservable; this variant discards the response body.
     */
    @POST("v3/account/users/add-user-information")
    Call<Void> addUserInformation(@Body RequestBody body);

    @POST("v3/account/users/add-user-information")
    Observable<Response<GaltetiaOneResponse>> addUserInformationObservable(@Body RequestBody body);

    /**
     * Each map entry becomes a query parameter; Retrofit rejects a null key or value in the map.
     */
    @GET("v3/user/transactions")
    Observable<Response<GaltetiaOneResponse>> getUserTransactionsList(@QueryMap Map<String, String> options);

    @GET("v3/account/user/stats")
    Observable<Response<GaltetiaOneResponse>> getUserStatistics();

    @GET("v3/user/transactions/{orderHash}")
    Observable<Response<GaltetiaOneResponse>> getUserTransaction(@Path("orderHash") String orderHash);

    @GET("v3/user/transactions/repeat/{orderHash}")
    Observable<Response<GaltetiaOneResponse>> repeatOrder(@Path("orderHash") String orderHash);

    @POST("v3/utilities/service-form-type/{serviceKey}")
    Observable<Response<GaltetiaOneResponse>> getFormFromServiceKey(@Path("serviceKey") String serviceKey, @Body RequestBody body);

    @POST("v3/utilities/order/summary/{serviceKey}")
    Observable<Response<GaltetiaOneResponse>> getOrderSummary(@Path("serviceKey") String serviceKey, @Body RequestBody body);

    @POST("v3/utilities/payment-methods/enrolment-url")
    Observable<Response<GaltetiaOneResponse>> getEnrolmentUrl(@Body RequestBody body);

    @POST("v3/gamification/play")
    Observable<Response<GaltetiaOneResponse>> playShakeAndWin(@Body RequestBody body);

    @GET("v3/gamification/play/status")
    Observable<Response<GaltetiaOneResponse>> getPlayStatus();

    @GET("v3/gamification/app/game/{id}")
    Observable<Response<GaltetiaOneResponse>> checkGame(@Path("id") int id);

    /**
     * The trailing slash is part of the path, so the request goes to v3/referrals/ exactly.
     */
    @POST("v3/referrals/")
    Observable<Response<GaltetiaOneResponse>> createUserReferral(@Body RequestBody body);

    @GET("v3/campaigns/user/friends/{campainId}")
    Observable<Response<GaltetiaOneResponse>> getUserRafList(@Path("campainId") String campainId, @QueryMap Map<String, String> requestMap);

    /**
     * One of two endpoints here on the v1 prefix instead of v3.
     */
    @POST("v1/session-management/logout")
    Observable<Response<GaltetiaOneResponse>> logout(@Body RequestBody body);

    @POST("v3/referrals/link")
    Observable<Response<GaltetiaOneResponse>> getUserReferralLink(@Body RequestBody body);

    /**
     * Parses straight into DynamicOptions, with no GaltetiaOneResponse envelope.
     */
    @POST("v1/dynamic/options/{serviceKey}/{optionLabel}")
    Observable<Response<DynamicOptions>> loadOptions(@Path("serviceKey") String serviceKey, @Path("optionLabel") String optionLabel, @Body RequestBody body);

    @POST("v3/user/transactions/nfc/{orderHash}")
    Observable<Response<GaltetiaOneResponse>> updateNfcStatus(@Path("orderHash") String orderHash, @Body Map<String, String> body);

    @POST("v3/campaigns/user/rewards/deliver-all")
    Observable<Response<GaltetiaOneResponse>> redeemAll();

    @POST("v3/campaigns/user/rewards/deliver")
    Observable<Response<GaltetiaOneResponse>> redeem(@Body RequestBody requestBody);

    /**
     * A POST with no body; like the other Call<Void> methods it is sent only when executed or
     * enqueued.
     */
    @POST("v3/account/users/create-wallet")
    Call<Void> createWallet();

    /**
     * Uploads form files as a multipart request.
     */
    @Multipart
    @POST("v3/utilities/service-form-file-upload/{service_key}")
    Observable<Response<GaltetiaOneResponse>> uploadFile(@Path("service_key") String serviceKey,
                                                              @Part MultipartBody.Part[] file);
}
