package com.jalberix.wialon.data

import com.jalberix.wialon.BuildConfig

/**
 * Build constants as the app reads them.
 */
object BuildConfigProperties {

    /**
     * Fixed at build time by the IS_WEB_VIEW_JAVA_SCRIPT_ENABLE build field.
     */
    fun isWebViewJavaScriptEnable() = BuildConfig.IS_WEB_VIEW_JAVA_SCRIPT_ENABLE
}
