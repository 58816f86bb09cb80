// Stand-in for the maker's dtcommon library (not served by any registry): PackageUtils.getVersionCode,
// the installed version code of a package as the package manager reports it, or the default when the
// package is not installed.
package com.zenvivel.dtcommon.utils

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {
    @JvmStatic
    fun getVersionCode(context: Context, packageName: String, defaultCode: Int): Int {
        return try {
            context.packageManager.getPackageInfo(packageName, 0).longVersionCode.toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            defaultCode
        }
    }
}
