/*
 * Persists two splash values in a private SharedPreferences file: whether the next show counts as
 * the first, and an integer index.
 */
package com.daldavel.library.core

import android.content.Context

object SplashPrefs {
    private const val FIRST_SHOW = "first_show"
    private const val MT_INDEX = "mt_index"

    private fun prefs(context: Context) = context.getSharedPreferences("splash_prefs", Context.MODE_PRIVATE)

    /**
     * Defaults to true, so a fresh install counts as a first show until setFirstShow stores false.
     */
    @JvmStatic
    fun isFirstShow(context: Context) = prefs(context).getBoolean(FIRST_SHOW, true)

    @JvmStatic
    fun setFirstShow(context: Context, first: Boolean) {
        prefs(context).edit().putBoolean(FIRST_SHOW, first).apply()
    }

    /**
     * Defaults to 0 until an index is stored; apply() writes to disk asynchronously, but later
     * reads in this process already see the new value.
     */
    @JvmStatic
    fun getMtIndex(context: Context) = prefs(context).getInt(MT_INDEX, 0)

    @JvmStatic
    fun setMtIndex(context: Context, index: Int) {
        prefs(context).edit().putInt(MT_INDEX, index).apply()
    }
}
