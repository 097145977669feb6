package com.jalberix.wialon.data

/**
 * The server answered with an error code (code 2 from the type library means "empty").
 */
class EnterpriseException(val code: Int, reason: String? = null) : Exception(reason ?: "Server error $code")
