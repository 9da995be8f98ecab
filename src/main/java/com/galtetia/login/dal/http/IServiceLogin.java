/*
 * Retrofit interface listing the account calls: sign-in, registration, password reset, phone
 * verification, two-factor setup and checks, form handling and user update. Each method only
 * creates a Call, and nothing is sent until the caller executes or enqueues it. Request payloads
 * come in as ready-made RequestBody objects, so the caller controls the JSON text and the content
 * type.
 */
package com.galtetia.login.dal.http;

import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Each endpoint's path is relative to the Retrofit base URL, and every call decodes into the same
 * GaltetiaAccountLoginResponse type.
 */
public interface IServiceLogin {

    @POST("call/api/v3/account/check")
    Call<GaltetiaAccountLoginResponse> emailCheck(@Body RequestBody body);

    /**
     * The x-signin-token header is sent only on login, registration and Facebook login; Retrofit
     * leaves a header out when its value is null.
     */
    @POST("call/api/v3/account/login")
    Call<GaltetiaAccountLoginResponse> login(@Header("x-signin-token") String xsigninToken, @Body RequestBody body);

    /**
     * Same path as doConfirmReset; only the HTTP method tells the two apart, PUT here and POST
     * there.
     */
    @PUT("call/api/v3/account/reset-password")
    Call<GaltetiaAccountLoginResponse> doReset(@Body RequestBody body);

    @POST("call/api/v3/account/create-account")
    Call<GaltetiaAccountLoginResponse> doRegistration(@Header("x-signin-token") String xsigninToken,@Body RequestBody body);

    @POST("call/api/v3/account/reset-password")
    Call<GaltetiaAccountLoginResponse> doConfirmReset(@Body RequestBody body);

    @POST("call/api/v3/account/login-facebook")
    Call<GaltetiaAccountLoginResponse> facebookLogin(@Header("x-signin-token") String xsigninToken, @Body RequestBody body);

    @POST("call/api/v3/account/logout")
    Call<GaltetiaAccountLoginResponse> logout(@Body RequestBody body);

    @POST("call/api/v3/account/login-jsc")
    Call<GaltetiaAccountLoginResponse> doLoginJsc(@Body RequestBody body);

    @POST("call/api/v3/account/verify-validation-code")
    Call<GaltetiaAccountLoginResponse> phoneNumberVerificationCode(@Body RequestBody body);

    @POST("call/api/v3/account/verify-phone-number")
    Call<GaltetiaAccountLoginResponse> phoneNumberVerify(@Body RequestBody body);

    /**
     * Retrofit repeats country_codes once per list element, so a list [A, B] becomes
     * country_codes=A&country_codes=B; a null status or list is left out of the URL.
     */
    @GET("call/api/v3/account/phone-numbers")
    Call<GaltetiaAccountLoginResponse> getPhoneNumbers(
            @Query("status") String status,
            @Query("country_codes") ArrayList<String> countryCodes);

    @POST("call/api/v3/account/2fa/otp/enroll")
    Call<GaltetiaAccountLoginResponse> ernroll2fa(@Body RequestBody body);

    @GET("call/api/v3/account/user/status")
    Call<GaltetiaAccountLoginResponse> check2fa();

    @PUT("call/api/v3/account/reset-password/2fa/validate")
    Call<GaltetiaAccountLoginResponse> resetPasswordvalidate(@Body RequestBody body);

    @POST("call/api/v3/account/login/2fa/validate")
    Call<GaltetiaAccountLoginResponse> validate(@Body RequestBody body);

    @GET("call/api/v3/account/2fa/countries")
    Call<GaltetiaAccountLoginResponse> getCountryList();

    @GET("call/api/v3/account/2fa/methods")
    Call<GaltetiaAccountLoginResponse> get2faMethods();

    @POST("call/api/v3/account/2fa/otp/resend")
    Call<GaltetiaAccountLoginResponse> resend2faOtp(@Body RequestBody body);

    @POST("call/api/v3/account/2fa/otp/validate")
    Call<GaltetiaAccountLoginResponse> validate2fa(@Body RequestBody body);

    /**
     * Unlike every other path here this one has no call/ prefix, so it resolves to a different
     * location under the base URL.
     */
    @GET("api/v3/mobile/form")
    Call<GaltetiaAccountLoginResponse> getForm();

    @POST("call/api/v3/account/user/validate")
    Call<GaltetiaAccountLoginResponse> validateform(@Body RequestBody body);

    /**
     * Sends a jsc-token header instead of x-signin-token; AccountSession holds a field of the same
     * name.
     */
    @PUT("call/api/v3/account/user")
    Call<GaltetiaAccountLoginResponse> updateUser(@Header("jsc-token") String jsc,@Body RequestBody body);

}
