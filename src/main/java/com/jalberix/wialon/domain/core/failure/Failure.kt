package com.jalberix.wialon.domain.core.failure

/**
 * Why a use case gave no result. Compared with ==, so the objects are singletons.
 */
sealed class Failure {

    /** The server could not be reached. */
    object NetworkConnection : Failure()

    /** The server answered with an error code. */
    data class ServerError(val code: Int) : Failure()

    object UnresolvedAddress : Failure()

    object UnresolvedZone : Failure()

    /** More items than the operation handles. */
    object TooManyItems : Failure()

    /**
     * Given by the base run and for any exception that is neither a FailureException nor an
     * IOException.
     */
    object UnknownFailure : Failure()
}

/**
 * Thrown by the data layer to hand a specific failure to the use case that called it.
 */
class FailureException(val failure: Failure) : Exception()
