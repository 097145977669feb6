package com.jalberix.wialon.remote.api

import com.jalberix.wialon.data.EnterpriseException

/**
 * Base of the services behind the data layer's Remote interfaces.
 */
open class BaseService {

    /**
     * Returns the data of a successful response. A server error code becomes EnterpriseException;
     * a transport failure is rethrown as it was caught.
     */
    protected fun <T> checkError(response: RemoteResponse<T>): T {
        // A transport failure is checked first, so it wins over any server error.
        response.exception?.let { throw it }
        response.error?.let { throw EnterpriseException(it.code) }
        // The cast is unchecked, so a wrong T fails only where the data is used.
        @Suppress("UNCHECKED_CAST")
        return response.data as T
    }
}
