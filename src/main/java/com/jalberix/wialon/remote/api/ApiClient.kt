/*
 * Wraps an OkHttpClient to send key/value requests synchronously. Params collects fields in
 * insertion order, and callPost or callGet encodes them as a form body or a query string. Both
 * calls block the calling thread until the response arrives.
 */
package com.jalberix.wialon.remote.api

import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * Sends the server's key/value requests: form-encoded POST or query-string GET.
 */
class ApiClient(private val client: OkHttpClient = defaultClient()) {

    /** Request fields in insertion order; put returns this for chaining. */
    class Params {
        internal val values = linkedMapOf<String, String>()

        fun put(key: String, value: String): Params {
            // A repeated key replaces its value but keeps its first position in the order.
            values[key] = value
            return this
        }
    }

    fun callPost(url: String, params: Params): Response {
        val body = FormBody.Builder().apply {
            params.values.forEach { (key, value) -> add(key, value) }
        }.build()
        // The caller owns the returned Response and must close it, whatever its status.
        return client.newCall(Request.Builder().url(url).post(body).build()).execute()
    }

    fun callGet(url: String, params: Params): Response {
        // toHttpUrl throws IllegalArgumentException for a malformed URL.
        val httpUrl = url.toHttpUrl().newBuilder().apply {
            params.values.forEach { (key, value) -> addQueryParameter(key, value) }
        }.build()
        return client.newCall(Request.Builder().url(httpUrl).get().build()).execute()
    }

    companion object {
        private fun defaultClient() = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }
}
