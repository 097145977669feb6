// Stand-in for Firebase Remote Config, which the registry does not serve: only the members the app
// calls. It holds no remote values; every key answers its default (0) unless a test sets one.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig internal constructor() {

    private val values = mutableMapOf<String, Long>()

    fun getLong(key: String): Long = values[key] ?: 0L

    /** For tests: the value the console would have set. */
    fun setValue(key: String, value: Long) {
        values[key] = value
    }

    internal companion object {
        val instance = FirebaseRemoteConfig()
    }
}
