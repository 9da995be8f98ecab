/*
 * Declares Retrofit calls that fetch a translation project's info and one page of its string
 * segments for a locale; the base URL comes from whatever Retrofit instance builds this interface.
 */
package com.galtetia.one.net.strings;

import com.galtetia.one.model.strings.BaseProject;
import com.galtetia.one.model.strings.Segment;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IWebTranslateItService {

    Integer VERSION = 1;

    @GET("proj_pvt_YOUR_PROJECT_TOKEN.json")
    Call<BaseProject> getInfo();

    @GET("strings.json")
    Call<List<Segment>> getStrings(@Query("locale") final String locale, @Query("page") final Integer page);
}
