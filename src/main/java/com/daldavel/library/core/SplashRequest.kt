/*
 * Posts a JSON string to a URL on a new background thread, parses the reply into a BeanResponse
 * tree, and posts one result to the listener on the main thread. Any failure becomes onError with
 * the exception's text. This includes a null or malformed URL, a status other than 200, unparsable
 * JSON or an array element that is not an object. Absent fields do not fail; they become false, 0
 * or null.
 */
package com.daldavel.library.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.daldavel.library.bean.BeanResponse
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object SplashRequest {
    interface ResponseListener {
        fun onResponse(response: BeanResponse)
        fun onError(msg: String)
    }

    @JvmStatic
    fun request(json: String, url: String?, context: Context, listener: ResponseListener) {
        // Created on the calling thread but bound to the main looper, so both callbacks run on the
        // UI thread whichever thread calls request.
        val handler = Handler(Looper.getMainLooper())
        Thread {
            try {
                // A null or malformed url throws here, inside the try, so it is reported through
                // onError rather than crashing the thread.
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // Kotlin's toByteArray defaults to UTF-8, matching the charset in the header;
                // writing the body sends the request, and responseCode below then waits for the
                // reply.
                connection.outputStream.use { it.write(json.toByteArray()) }
                // Only exactly 200 passes; any other status, including other 2xx codes, is thrown
                // and reported as "HTTP <code>".
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IOException("HTTP " + connection.responseCode)
                }
                val text = connection.inputStream.bufferedReader().use { it.readText() }
                val response = parse(JSONObject(text))
                // Parsing happens on the background thread before posting, so a parse exception
                // reaches onError instead of onResponse.
                handler.post { listener.onResponse(response) }
            } catch (e: Exception) {
                handler.post { listener.onError(e.toString()) }
            }
        }.start()
    }

    /**
     * Maps each element of a JSON array through item in order. A missing array gives null, not an
     * empty list. An element that is not an object makes getJSONObject throw, which fails the
     * whole request.
     */
    private fun <T> list(array: JSONArray?, item: (JSONObject) -> T) =
        array?.let { a -> List(a.length()) { item(a.getJSONObject(it)) } }

    /**
     * Arguments are positional, so their order must match BeanResponse's constructors. The opt
     * getters turn absent fields into defaults: an entry without mtVersionCode gets 0, one without
     * mtpEnable gets false, and a missing string with null fallback stays null.
     */
    private fun parse(o: JSONObject) = BeanResponse(
        o.optBoolean("mtpEnable"),
        o.optJSONObject("thirdSdk")?.let { BeanResponse.ThirdSdk(it.optBoolean("use")) },
        list(o.optJSONArray("mtpArray")) { mtp ->
            BeanResponse.MtpBean(mtp.optString("mtpId", null), list(mtp.optJSONArray("mtArray")) { mt ->
                BeanResponse.MtBean(
                    mt.optInt("mtType"),
                    mt.optString("mtId", null),
                    mt.optString("mtName", null),
                    mt.optJSONObject("mtDetail")?.let {
                        BeanResponse.MtDetail(
                            it.optString("mtImage", null),
                            it.optString("mtUrl", null),
                            it.optString("mtPackageName", null),
                            it.optInt("mtVersionCode")
                        )
                    }
                )
            })
        }
    )
}
