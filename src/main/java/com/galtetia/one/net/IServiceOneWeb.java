package com.galtetia.one.net;

import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * exposes web services used by the one application.
 */
public interface IServiceOneWeb {

  /**
   * gets a sign-in token.
   *
   * @return GaltetiaAccountLoginResponse
   */

  @GET("api/v1/app/signin ")
  Call<GaltetiaAccountLoginResponse> getSignIToken();
}
