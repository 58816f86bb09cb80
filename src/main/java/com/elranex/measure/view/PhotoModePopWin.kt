/*
 * Shows a full-screen popup previewing the image at path, with buttons to save it to the gallery,
 * share it or close it. The constructor inflates the layout, wires each button, decodes the file
 * for display and configures the window, but does not show it. Save and share log an analytics
 * event first, and closing deletes the file.
 */
package com.elranex.measure.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast
import com.zenvivel.umlibrary.UMPostUtils
import com.elranex.measure.R
import com.elranex.measure.utils.FileUtils
import com.elranex.measure.utils.Utils
import java.io.File

/**
 * Description: 拍照模式预览界面
 */
class PhotoModePopWin(mContext: Context?, path: String, itemsOnClick: itemOnClickCallback?) :
    PopupWindow() {
    var closeImg: ImageView? = null
    var playImg: ImageView? = null
    var saveImg: ImageView? = null
    var shareImg: ImageView? = null
    var itemsOnClick: itemOnClickCallback? = itemsOnClick
    private var view: View? = null
    var imageView: ImageView? = null

    interface itemOnClickCallback {
        fun itemOnClick(modeName: String, modeIconResId: Int)
    }

    init {
        view = LayoutInflater.from(mContext).inflate(R.layout.popwin_photo_mode, null)
        closeImg = view?.findViewById(R.id.photo_close)
        imageView = view?.findViewById(R.id.image_view)
        saveImg = view?.findViewById(R.id.img_save)
        shareImg = view?.findViewById(R.id.img_share)
        saveImg?.setOnClickListener {
            UMPostUtils.onEvent(mContext!!, "new_shot_save_click")
            // If the file cannot be decoded the popup stays open, nothing is saved and no success
            // is shown.
            val bitmap: Bitmap? = BitmapFactory.decodeFile(path)
            if (bitmap == null) {
                return@setOnClickListener
            }
            Toast.makeText(mContext, "图片保存成功", Toast.LENGTH_SHORT).show()
            // On Android 12L (API 32) and lower the bitmap is saved with the app name passed
            // twice. On newer releases it is saved under a name built from the current
            // milliseconds, for example 1700000000123.jpg.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                Utils.saveBitmapToGallery(
                    mContext,
                    bitmap,
                    mContext.getString(R.string.app_name),
                    mContext.getString(R.string.app_name)
                )
            } else {
                Utils.saveBitmapToGallery(
                    mContext,
                    bitmap,
                    System.currentTimeMillis().toString() + ".jpg"
                )
            }
            // Only saving dismisses the popup; sharing leaves it open.
            dismiss()
        }
        shareImg?.setOnClickListener {
            UMPostUtils.onEvent(mContext!!, "new_shot_share_click")
            // The image path is passed to Utils.shareVideo, and the popup stays open afterwards so
            // the user can still save or close.
            Utils.shareVideo(path, mContext)
        }
        // Decodes the file again for display, separately from the decode in the save handler; a
        // null result leaves the view empty.
        imageView?.setImageBitmap(BitmapFactory.decodeFile(path))
        //设置弹出窗体的View
        setContentView(view)
        //设置弹出窗体的高
        height = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹出窗体的宽
        width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹出窗体可点击
        isFocusable = true
        //设置弹出窗体的背景
        setBackgroundDrawable(ColorDrawable(-0x50000000))
        //设置弹出窗体动画效果
        animationStyle = R.style.popwin_anim
        //关闭时删除图片文件并关闭弹出框
        closeImg?.setOnClickListener {
            // Closing discards the capture: the file at path is deleted before the popup is
            // dismissed, so the path must not be reused afterwards.
            FileUtils.delete(File(path))
            dismiss()
        }
    }
}
