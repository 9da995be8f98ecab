/*
 * Supplies client credentials to AppAuth token requests as an HTTP Basic header built from the
 * client id and secret, with the app's package name added as an extra header when it can be
 * resolved. AppAuth calls getRequestHeaders for each request that uses this authentication.
 */
package com.my.galtetia.authorization.domain

import net.openid.appauth.Preconditions as Checks
import net.openid.appauth.internal.UriUtil

import android.content.Context
import android.util.Base64

import androidx.annotation.Keep

import com.my.galtetia.core.di.ServiceLocatorActivity

import net.openid.appauth.ClientAuthentication

@Keep
class MyGaltetiaHeaders: ClientAuthentication, ServiceLocatorActivity {
    companion object {
        const val HEADER_PACKAGE_NAME = "x-myjumia-sdk-package-name"
    }

    override val self: MyGaltetiaHeaders
        get() = this

    override val context: Context? = null

    private var mClientSecret: String? = null

    constructor() {

    }

    constructor(clientSecret: String?) {
        // A null secret is rejected here, but the no-argument constructor leaves mClientSecret
        // null.
        mClientSecret = Checks.checkNotNull(clientSecret, "mClientSecret cannot be null")
    }

    override fun getRequestHeaders(clientId: String): MutableMap<String, String> {
        // Both parts are form-URL-encoded before joining, and a null secret becomes empty, so
        // clientId "app" with secret "s" gives "app:s", which encodes to "YXBwOnM=".
        val value: String = UriUtil.formUrlEncodeValue(clientId) + ":" + UriUtil.formUrlEncodeValue(mClientSecret.orEmpty())
        val base64Value = Base64.encodeToString(value.toByteArray(), Base64.NO_WRAP)

        val headerValue = "Basic $base64Value"
        val headers: MutableMap<String, String> = mutableMapOf()
        headers.put("Authorization", headerValue)
        headers.put("cookie", headerValue)
        // The package header is added only when serviceLocator and its context are both non-null.
        val packageName1 = serviceLocator?.context?.packageName
        packageName1?.let {
            headers.put(HEADER_PACKAGE_NAME, it)
        }
        return headers
    }

    /**
     * Returning null adds no credentials to the request body, so the client is identified only
     * through the headers.
     */
    override fun getRequestParameters(clientId: String): MutableMap<String, String>? {
        return null
    }

}
