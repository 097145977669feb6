package com.jalberix.wialon.remote.api

import java.io.IOException
import okhttp3.Response

/**
 * Base of the API classes: failures inside withTry come back as a failed RemoteResponse.
 */
abstract class BaseApi {

    protected fun <T> withTry(block: () -> RemoteResponse<T>): RemoteResponse<T> {
        return try {
            block()
        } catch (e: Exception) {
            RemoteResponse.failure(e)
        }
    }

    /** An HTTP status outside 2xx. The body is closed here. */
    protected fun throwNetworkException(response: Response): Nothing {
        // Closed before throwing, so the connection is freed even though the body is never read.
        response.close()
        throw IOException("HTTP ${response.code} ${response.request.url}")
    }
}
