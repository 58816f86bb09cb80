/*
 * Shows a guide page that reuses the shared guide layout, sets its own icon and caption, and plays
 * the intro_3 clip in a loop. The player is kept in a field so that the completion listener can
 * restart it and onDestroy can stop it, remove the listener and suspend it.
 */
package com.elranex.measure.arPages.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.fragment.app.Fragment

import com.elranex.measure.R

class GuideFragment3 : Fragment() {
    /**
     * Null until onCreateView runs; every use goes through a safe call.
     */
    var videoView: VideoView?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.fragment_guide, container, false)
        videoView = root.findViewById(R.id.video_img)
        val icon = root.findViewById<ImageView>(R.id.icon)
        val msg = root.findViewById<TextView>(R.id.msg)

        icon.setBackgroundResource(R.drawable.ic_camera)
        msg.text = "将相机对准选定表面"
        //设置视频路径
        val uri = Uri.parse("android.resource://" + requireActivity().packageName + "/" + R.raw.intro_3)
        //为视频播放器设置视频路径
        videoView?.setVideoURI(uri)
        videoView?.seekTo(0)
        videoView?.requestFocus()
        videoView?.start()
        // Restarting from the completion callback loops the clip for as long as the view plays.
        videoView?.setOnCompletionListener { videoView?.start() }


        return root
    }

    /**
     * Playback is stopped before the loop listener is removed, and the view is then suspended, so
     * nothing can call start on a stopped player.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoView?.stopPlayback()
        videoView?.setOnCompletionListener(null)
        videoView?.suspend()
    }

}
