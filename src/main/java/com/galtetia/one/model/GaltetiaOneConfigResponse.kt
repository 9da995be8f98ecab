/*
 * Wraps a configuration reply made of a code string and a CountryConfigApi under the response key;
 * both start null.
 */
package com.galtetia.one.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.galtetia.one.model.locale.CountryConfigApi

@Keep
class GaltetiaOneConfigResponse {

    @SerializedName("code")
    var code: String? = null

    @SerializedName("response")
    var response: CountryConfigApi? = null
}
