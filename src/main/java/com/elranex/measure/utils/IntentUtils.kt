/*
 * Makes an image file visible to the device's media library. On HarmonyOS (per RomUtils) it
 * inserts the file into MediaStore images with a timestamped title; otherwise it asks
 * MediaScannerConnection to scan the path. An empty name returns early, and insert failures are
 * printed and swallowed.
 */
package com.elranex.measure.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.zenvivel.dtcommon.utils.RomUtils

object IntentUtils {
    fun indexFile(context: Context, fileName: String) {
        if (TextUtils.isEmpty(fileName)) {
            return
        }
        if (RomUtils.isHarmonyOs()) {
            try {
                MediaStore.Images.Media.insertImage(
                    context.contentResolver,
                    fileName,
                    "StepCountShare_" + System.currentTimeMillis() / 1000 + ".jpg",
                    null
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val list: MutableList<String> = ArrayList()
            list.add(fileName)
            MediaScannerConnection.scanFile(
                context,
                list.toTypedArray(),
                null
            ) { _: String?, _: Uri? -> }
        }
    }
}
