/*
 * Holds two process-wide settings, the mtp code and the request URL, as mutable statics; both
 * start null and keep their last value until set again.
 */
package com.daldavel.library.core

object SplashConfig {
    private var mtpCode: String? = null
    private var requestUrl: String? = null

    @JvmStatic
    fun getTag() = "SplashScreen"

    @JvmStatic
    fun setMtpCode(code: String?) {
        mtpCode = code
    }

    @JvmStatic
    fun getMtpId() = mtpCode

    @JvmStatic
    fun getRequestUrl() = requestUrl

    @JvmStatic
    fun setRequestUrl(url: String?) {
        requestUrl = url
    }
}
