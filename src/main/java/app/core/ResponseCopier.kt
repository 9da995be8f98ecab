/*
 * Keeps a body-less copy of an HTTP response as a request execution-context element, which is
 * found under the companion Key.
 */
package app.core

import com.apollographql.apollo.api.ExecutionContext as RequestContext
import okhttp3.Response

internal class ResponseCopier(response: Response) : RequestContext.Element {
    private val copiedResponse: Response = copy(response)

    // Copies the response without its body, including the cache and network responses.
    private fun copy(response: Response): Response {
        val responseBuilder = response.newBuilder()
        // The body is dropped because an OkHttp body can be read only once, so the stored copy
        // keeps just the status and headers.
        if (response.body != null) {
            responseBuilder.body(null)
        }

        response.cacheResponse?.also { responseBuilder.cacheResponse(copy(it)) }
        response.networkResponse?.also { responseBuilder.networkResponse(copy(it)) }

        return responseBuilder.build()
    }

    public companion object Key : RequestContext.Key<ResponseCopier> {
        @JvmField
        val KEY: Key = this
    }

    /**
     * The instance key and the companion KEY are the same object.
     */
    override val key: RequestContext.Key<*> = Key
}
