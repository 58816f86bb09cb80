/*
 * Shows a guide page on the shared guide layout, with its own icon and caption above the intro_4
 * clip, which loops. The player lives in a field: onCreateView sets it up and starts it, the
 * completion listener restarts it, and onDestroy stops it, drops the listener and suspends it.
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

class GuideFragment4 : Fragment() {
    /**
     * Nullable field shared by onCreateView, the loop listener and onDestroy.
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

        // Set as a background drawable, so any image source on the view draws above it.
        icon.setBackgroundResource(R.drawable.ic_pingmian)

        msg.text = "点击选择一个平面"

        //设置视频路径
        val uri = Uri.parse("android.resource://" + requireActivity().packageName + "/" + R.raw.intro_4)
        //为视频播放器设置视频路径
        videoView?.setVideoURI(uri)
        videoView?.seekTo(0)
        videoView?.requestFocus()
        videoView?.start()
        // Looping comes from this listener, not from the player itself.
        videoView?.setOnCompletionListener { videoView?.start() }


        return root
    }

    /**
     * Stops, unhooks and suspends the player so the loop ends once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoView?.stopPlayback()
        videoView?.setOnCompletionListener(null)
        videoView?.suspend()
    }

}
