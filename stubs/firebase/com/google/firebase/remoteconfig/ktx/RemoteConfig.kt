// Stand-in for Firebase Remote Config's Kotlin entry point (see FirebaseRemoteConfig).
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * One instance that needs no FirebaseApp, whereas the library's getInstance throws while no
 * default FirebaseApp is initialized.
 */
val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.instance
