// Stand-in for the maker's dtcommon library (not served by any registry): PopwindowsManager keeps
// the one permission-explanation popup (PermissionAlertPopWin) that is showing, shows it over an
// activity and dismisses it. It serves both `PopwindowsManager()` and `PopwindowsManager.getInstance()`.
package com.zenvivel.dtcommon.utils

import android.app.Activity
import android.view.Gravity

class PopwindowsManager {
    private var permissionPopWin: PermissionAlertPopWin? = null

    fun showPermissionPopWin(activity: Activity, msg: String, callback: PermissionAlertPopWin.onClickCallback?) {
        dismissPermissionPopWin()
        if (activity.isFinishing) return
        val popWin = PermissionAlertPopWin(activity, msg, callback)
        permissionPopWin = popWin
        popWin.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
    }

    fun dismissPermissionPopWin() {
        val popWin = permissionPopWin ?: return
        permissionPopWin = null
        try {
            if (popWin.isShowing) popWin.dismiss()
        } catch (e: IllegalArgumentException) {
            // the activity's window is already gone
        }
    }

    companion object {
        private val sInstance by lazy { PopwindowsManager() }

        @JvmStatic
        fun getInstance(): PopwindowsManager = sInstance
    }
}
