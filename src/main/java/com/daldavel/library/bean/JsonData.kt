/*
 * Serializes the caller's key, this app's package name, version name and version code, and
 * SplashConfig's current mtp code into one JSON string; the mtp code is read at call time.
 */
package com.daldavel.library.bean

import android.content.Context
import com.daldavel.library.core.SplashConfig
import org.json.JSONObject

object JsonData {
    @JvmStatic
    fun getResult(key: String, context: Context): String? {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // JSONObject.put with a null value removes the key, so an unset mtp code or version name
        // is absent from the text rather than written as null.
        return JSONObject()
            .put("requestKey", key)
            .put("packageName", context.packageName)
            .put("versionName", info.versionName)
            .put("versionCode", info.versionCode)
            .put("mtpCode", SplashConfig.getMtpId())
            .toString()
    }
}
