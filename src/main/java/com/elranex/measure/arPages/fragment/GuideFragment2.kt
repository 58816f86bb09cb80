/*
 * Shows a guide page on the same layout and with the same playback cycle as the other guide pages,
 * swapping in its own icon drawable, caption text and the intro_2 clip. onCreateView finds the
 * player and keeps it in a field. The player is restarted from its completion listener, and
 * onDestroy stops it, unhooks it and suspends it.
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

class GuideFragment2 : Fragment() {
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

        // The drawable is set as the view's background, not its image source, so it draws beneath
        // any image source the view has.
        icon.setBackgroundResource(R.drawable.ic_wenli)

        msg.text = "确保屏幕有纹理\n这样系统才能更好的识别"


        //设置视频路径
        val uri = Uri.parse("android.resource://" + requireActivity().packageName + "/" + R.raw.intro_2)
        //为视频播放器设置视频路径
        videoView?.setVideoURI(uri)
        // Seeking to 0 before start makes playback begin at the first frame.
        videoView?.seekTo(0)
        videoView?.requestFocus()
        videoView?.start()
        videoView?.setOnCompletionListener { videoView?.start() }


        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping comes before the listener is cleared, so the loop cannot restart the clip while
        // the player is being released.
        videoView?.stopPlayback()
        videoView?.setOnCompletionListener(null)
        videoView?.suspend()
    }

}
