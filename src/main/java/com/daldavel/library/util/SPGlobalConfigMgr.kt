/*
 * Stores and reads one integer index in the private shared-preferences file zenvivel_config under
 * the key splashlunboIndex.
 */
package com.daldavel.library.util

import android.content.Context

import com.vallelia.news.splashlibrary.util.SharedPreferencesCompat

object SPGlobalConfigMgr {
    private const val LUN_BO_INDEX = "splashlunboIndex"
    private const val PREFS_FILE = "zenvivel_config"

    fun setLunBoIndex(cxt: Context, index:Int) {
        SharedPreferencesCompat.apply(cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putInt(LUN_BO_INDEX, index))
    }
    /**
     * Returns 0 when no index has been saved yet.
     */
    fun getLunBoIndex(cxt: Context): Int {
        val sp = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        return sp.getInt(LUN_BO_INDEX, 0)
    }
}
