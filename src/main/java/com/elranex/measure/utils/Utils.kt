package com.elranex.measure.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.elranex.measure.App
import java.io.File

object Utils {

    /** Folder of the app's photos and videos, ending in a separator. */
    val sFileBasePath: String
        get() = File(App.instance!!.getExternalFilesDir(null), "measure").absolutePath + File.separator

    /** Creates the photo and video folder when it is missing. */
    fun initBaseDir() {
        File(sFileBasePath).mkdirs()
    }

    /** Opens this app's page in the app market. */
    fun appMarket(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
