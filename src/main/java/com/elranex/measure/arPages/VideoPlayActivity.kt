/*
 * Plays, in a loop, a recorded video whose path arrives in the "file_path" intent extra, and lets
 * the user pause, resume, replay, save or share it. initView binds the views and wires the click
 * handlers, then initData loads the path and starts playback; that order matters because initData
 * uses videoView, which initView assigns. onPause and onResume pause and restart playback along
 * with the activity, and onDestroy suspends the player and empties its container.
 */
package com.elranex.measure.arPages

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

class VideoPlayActivity : AppCompatActivity() {
    private var view: View? = null
    var closeImg: ImageView? = null
    var playImg: ImageView? = null
    var rePlayImg: ImageView? = null
    var videoView: VideoView? = null
    var playLayout: LinearLayout? = null
    var saveImg: ImageView? = null
    var shareImg: ImageView? = null
    var itemsOnClick: VideoModePopWin.itemOnClickCallback? = null
    /**
     * Set in initData and reused by the save, share and replay handlers; it stays empty until
     * then.
     */
    private var path: String = ""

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
        // videoView is nulled after suspending, so any later ?. calls on it do nothing.
        videoView?.suspend()
        videoView = null
        // Removing the container's children detaches the VideoView from the layout.
        val videoLayout = findViewById<ConstraintLayout>(R.id.video_view_container)
        videoLayout?.removeAllViews()
        super.onDestroy()
    }


    private fun initData() {
        // Calling toString() on a missing extra yields the text "null" instead of a Kotlin null,
        // so path is always a non-null String.
        path = intent?.getStringExtra("file_path").toString()
        videoView?.setVideoPath(path)
        videoView?.seekTo(0)
        videoView?.requestFocus()
        videoView?.start()
        // Loop the recorded video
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
        // Tapping the video only pauses it and shows playLayout; resuming is left to playImg,
        // which hides playLayout again.
        videoView?.setOnClickListener {
            if (videoView!!.isPlaying) {
                videoView?.pause()
                playLayout?.visibility = View.VISIBLE
            }
        }

        saveImg?.setOnClickListener {
            UMPostUtils.onEvent(this, "new_record_save_click")
            // Saves the same file that is playing, then shows a confirmation toast and closes the
            // screen.
            Utils.saveVideo(this, File(path))
            Toast.makeText(this, "视频保存成功", Toast.LENGTH_LONG).show()
            finish()
        }
        shareImg?.setOnClickListener {
            UMPostUtils.onEvent(this, "new_record_share_click")
            Utils.shareVideo(path, this)
        }
        playImg?.setOnClickListener {
            // Acts as a toggle: pauses if the video is playing, otherwise resumes it and hides
            // playLayout; the pause branch leaves playLayout as it is.
            if (videoView!!.isPlaying) {
                videoView?.pause()
            } else {
                videoView?.start()
                playLayout?.visibility = View.GONE
            }
        }
        closeImg?.setOnClickListener {
            finish()
        }
        rePlayImg?.setOnClickListener {
            // Replay reloads the path from the start and re-attaches the looping listener,
            // repeating the steps of initData.
            videoView?.setVideoPath(path)
            videoView?.seekTo(0)
            videoView?.requestFocus()
            videoView?.start()
            videoView?.setOnCompletionListener {
                videoView?.start()
            }
        }
    }
}
