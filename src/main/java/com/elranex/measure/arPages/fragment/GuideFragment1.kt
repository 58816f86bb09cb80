/*
 * Shows one guide page: it inflates the shared guide layout and plays the intro_1 raw clip in a
 * loop while the fragment lives. When the fragment is destroyed, the player is stopped, its loop
 * listener is removed and the view is suspended.
 */
package com.elranex.measure.arPages.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView

import androidx.fragment.app.Fragment

import com.elranex.measure.R

class GuideFragment1 : Fragment() {
    /**
     * Kept as a field so that the completion listener and onDestroy can reach the player that
     * onCreateView creates.
     */
    var videoView: VideoView?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.fragment_guide, container, false)
        videoView = root.findViewById(R.id.video_img)
        //设置视频路径
        val uri = Uri.parse("android.resource://" + requireActivity().packageName + "/" + R.raw.intro_1)
        //为视频播放器设置视频路径
        videoView?.setVideoURI(uri)
        videoView?.seekTo(0)
        videoView?.requestFocus()
        videoView?.start()
        // Calling start again on each completion makes the clip loop endlessly.
        videoView?.setOnCompletionListener { videoView?.start() }


        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.stopPlayback()
        videoView?.setOnCompletionListener(null)
        videoView?.suspend()
    }

}
