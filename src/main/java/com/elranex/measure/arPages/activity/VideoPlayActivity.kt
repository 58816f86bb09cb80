/*
 * Plays the video file named by the "file_path" extra and loops it by restarting on completion.
 * Playback pauses in onPause and starts again in onResume. The overlay buttons pause and resume,
 * replay from the start, save the file and close, share it, or close. onDestroy suspends the view
 * and empties its container before the superclass call.
 */
package com.elranex.measure.arPages.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.zenvivel.umlibrary.UMPostUtils
import com.elranex.measure.R
import com.elranex.measure.utils.Utils
import com.elranex.measure.view.VideoModePopWin

import java.io.File

/**
 *
 * 视频播放界面
 *
 */
class VideoPlayActivity : AppCompatActivity() {
    var closeImg: ImageView? = null
    var itemsOnClick: VideoModePopWin.itemOnClickCallback? = null
    var playImg: ImageView? = null
    var playLayout: LinearLayout? = null
    var rePlayImg: ImageView? = null
    var saveImg: ImageView? = null
    var shareImg: ImageView? = null
    var videoView: VideoView? = null
    private var view: View? = null
    /**
     * Filled once in initData, then read by the save, share and replay handlers.
     */
    private var path = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popwin_video_mode)
        initView()
        initData()
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView?.start()
    }

    override fun onDestroy() {
        videoView?.suspend()
        videoView = null
        // The lazy container is looked up here on first use, during teardown.
        video_view_container.removeAllViews()
        super.onDestroy()
    }

    private fun initData() {
        // If the extra is missing, toString turns the null into the text "null" rather than
        // leaving it null.
        path = intent?.getStringExtra("file_path").toString()
        videoView?.setVideoPath(path)
        videoView?.seekTo(0)
        videoView?.requestFocus()
        videoView?.start()
        // Restarting on completion makes the video loop until the screen is closed or paused.
        videoView?.setOnCompletionListener {
            videoView?.start()
        }
    }

    private fun initView() {
        closeImg = findViewById<ImageView>(R.id.video_close)
        playImg = findViewById<ImageView>(R.id.img_ar_play)
        rePlayImg = findViewById<ImageView>(R.id.img_ar_replay)
        videoView = findViewById<VideoView>(R.id.video_view)
        playLayout = findViewById<LinearLayout>(R.id.play_layout)
        saveImg = findViewById<ImageView>(R.id.img_save)
        shareImg = findViewById<ImageView>(R.id.img_share)
        // A tap on the video only pauses it and shows the play overlay. A tap while already paused
        // does nothing.
        videoView?.setOnClickListener {
            if (videoView!!.isPlaying()) {
                videoView?.pause()
                playLayout?.visibility = View.VISIBLE
            }
        }
        saveImg?.setOnClickListener {
            UMPostUtils.onEvent(this, "new_record_save_click")
            // The save uses the same path that is playing. The toast and finish follow right away,
            // with no check on the result.
            Utils.saveVideo(this, File(path))
            Toast.makeText(this, "视频保存成功", Toast.LENGTH_LONG).show()
            finish()
        }
        shareImg?.setOnClickListener {
            UMPostUtils.onEvent(this, "new_record_share_click")
            Utils.shareVideo(path, this)
        }
        // Pausing here leaves the overlay as it is. It is hidden only when playback starts.
        playImg?.setOnClickListener {
            if (videoView!!.isPlaying()) {
                videoView?.pause()
            } else {
                videoView?.start()
                playLayout?.visibility = View.GONE
            }
        }
        closeImg?.setOnClickListener { finish() }
        // Repeats the initData steps, so a replay reloads the file from the start and keeps
        // looping.
        rePlayImg?.setOnClickListener {
            videoView?.setVideoPath(path)
            videoView?.seekTo(0)
            videoView?.requestFocus()
            videoView?.start()
            videoView?.setOnCompletionListener {
                videoView?.start()
            }
        }
    }

    /**
     * Looked up on first access. In the code shown, that first access is in onDestroy.
     */
    private val video_view_container: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.video_view_container)
    }
}
