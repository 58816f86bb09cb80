package com.elranex.measure.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.elranex.measure.App
import java.io.File

object Utils {

    /** Folder of the app's photos and videos, ending in a separator. */
    val sFileBasePath: String
        get() = File(App.instance!!.getExternalFilesDir(null), "measure").absolutePath + File.separator

    /** Creates the photo and video folder when it is missing. */
    fun initBaseDir() {
        // The result is ignored; mkdirs also returns false when the folder already exists.
        File(sFileBasePath).mkdirs()
    }

    /** Opens this app's page in the app market. */
    fun appMarket(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The version name of this app, or null without a context. */
    fun getVersionName(context: Context?): String? {
        if (context == null) return null
        return try {
            // versionName itself may be null.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    fun saveVideo(context: Context?, path: String) = saveVideo(context, File(path))

    /** Copies a recorded video into the gallery's Movies folder. */
    fun saveVideo(context: Context?, file: File) {
        // Does nothing for a null context or a file that does not exist.
        if (context == null || !file.exists()) return
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        // From Q on, MediaStore places the file by RELATIVE_PATH. Before Q, the DATA column names
        // an absolute path, so the public Movies folder must exist first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
        } else {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            dir.mkdirs()
            values.put(MediaStore.MediaColumns.DATA, File(dir, file.name).absolutePath)
        }
        // Stops without a copy when the insert gives no uri.
        val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return
        // use closes both streams, also when the copy fails.
        context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
    }

    /** Saves a picture to the gallery with a title and description (up to Android 12L). */
    fun saveBitmapToGallery(context: Context?, bitmap: Bitmap, title: String, description: String) {
        if (context == null) return
        MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, title, description)
    }

    /** Saves a picture as a JPEG in the gallery's Pictures folder under the given file name. */
    fun saveBitmapToGallery(context: Context?, bitmap: Bitmap, displayName: String) {
        if (context == null) return
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // Before Q no path is given, so MediaStore picks its default images folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        // Quality 100: the largest, least compressed JPEG.
        context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    /** Offers a photo or video file to other apps through the system share sheet. */
    fun shareVideo(path: String, context: Context?) {
        if (context == null) return
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider". The file must lie under one of its shared paths, or getUriForFile
        // throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
        val intent = Intent(Intent.ACTION_SEND)
        // Only the ".mp4" ending is checked; everything else is sent as a JPEG.
        intent.type = if (path.endsWith(".mp4")) "video/mp4" else "image/jpeg"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the receiving app read the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
