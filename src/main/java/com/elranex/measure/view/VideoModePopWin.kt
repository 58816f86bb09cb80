/*
 * Shows a full-screen popup that plays the video at path in a loop, with controls to pause,
 * resume, restart, save, share or close. Playback starts as soon as the constructor runs. Tapping
 * the video pauses it and reveals playLayout, whose play button resumes playback and hides the
 * layout again. Save and share log an analytics event first, and closing only dismisses, keeping
 * the file.
 */
package com.elranex.measure.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.VideoView
import com.zenvivel.umlibrary.UMPostUtils
import com.elranex.measure.R
import com.elranex.measure.utils.Utils

/**
 * Description: 视频模式预览界面
 */
class VideoModePopWin(mContext: Context?, path: String, itemsOnClick: itemOnClickCallback?) :
    PopupWindow() {
    var closeImg: ImageView? = null
    var playImg: ImageView? = null
    var rePlayImg: ImageView? = null
    var videoView: VideoView? = null
    var playLayout: LinearLayout? = null
    var saveImg: ImageView? = null
    var shareImg: ImageView? = null
    var itemsOnClick: itemOnClickCallback? = itemsOnClick
    private var view: View? = null

    interface itemOnClickCallback {
        fun itemOnClick(modeName: String, modeIconResId: Int)
    }

    init {
        view = LayoutInflater.from(mContext).inflate(R.layout.popwin_video_mode, null)
        closeImg = view?.findViewById(R.id.video_close)
        playImg = view?.findViewById(R.id.img_ar_play)
        rePlayImg = view?.findViewById(R.id.img_ar_replay)
        videoView = view?.findViewById(R.id.video_view)
        playLayout = view?.findViewById(R.id.play_layout)
        saveImg = view?.findViewById(R.id.img_save)
        shareImg = view?.findViewById(R.id.img_share)
        // Load, seek to 0, focus and start run in this order so playback begins at the start. The
        // completion listener then restarts the video, which makes it loop.
        videoView?.setVideoPath(path)
        videoView?.seekTo(0)
        videoView?.requestFocus()
        videoView?.start()
        videoView?.setOnCompletionListener {
            videoView?.start()
        }
        // A tap only acts while the video is playing, pausing it and showing the overlay; a tap on
        // a paused video does nothing.
        videoView?.setOnClickListener {
            if (videoView!!.isPlaying) {
                videoView?.pause()
                playLayout?.setVisibility(View.VISIBLE)
            }
        }
        saveImg?.setOnClickListener {
            UMPostUtils.onEvent(mContext!!, "new_record_save_click")
            // Utils.saveVideo is called only on API 26 (O) and above; on older releases the popup
            // still dismisses without saving.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Utils.saveVideo(mContext, path)
            }
            dismiss()
        }
        shareImg?.setOnClickListener {
            UMPostUtils.onEvent(mContext!!, "new_record_share_click")
            Utils.shareVideo(path, mContext)
        }
        // While the video is playing, this pauses it without showing the overlay; otherwise it
        // resumes playback and hides the overlay.
        playImg?.setOnClickListener {
            if (videoView!!.isPlaying()) {
                videoView?.pause()
            } else {
                videoView?.start()
                playLayout?.setVisibility(View.GONE)
            }
        }
        rePlayImg?.setOnClickListener {
            // Replay reloads the path and repeats the startup sequence, re-registering the looping
            // completion listener; it leaves playLayout's visibility unchanged.
            videoView?.setVideoPath(path)
            videoView?.seekTo(0)
            videoView?.requestFocus()
            videoView?.start()
            videoView?.setOnCompletionListener {
                videoView?.start()
            }
        }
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
        //点击关闭按钮销毁弹出框
        closeImg?.setOnClickListener { dismiss() }
    }
}
