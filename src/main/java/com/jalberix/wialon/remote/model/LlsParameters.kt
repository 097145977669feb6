/*
 * Holds the optional mark read from the "p" JSON object.
 */
package com.jalberix.wialon.remote.model

data class LlsParameters(val mark: Int?)
