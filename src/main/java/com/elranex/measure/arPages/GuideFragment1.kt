/*
 * Plays the bundled intro_1 clip in a loop on the shared fragment_guide layout, keeping the icon
 * and message that the layout itself defines. The completion listener restarts playback, and
 * onDestroy stops and releases the video.
 */
package com.elranex.measure.arPages

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.elranex.measure.R

class GuideFragment1:Fragment() {
    var videoView: VideoView?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_guide, container, false)
        videoView=view.findViewById(R.id.video_img)
        val uri= Uri.parse("android.resource://${requireActivity().packageName}/${R.raw.intro_1}")
        videoView?.setVideoURI(uri)
        videoView?.seekTo(0)
        videoView?.requestFocus()
        videoView?.start()
        videoView?.setOnCompletionListener(object :MediaPlayer.OnCompletionListener{
            override fun onCompletion(mp: MediaPlayer?) {
                // Calling start on a completed player plays from the beginning, which makes the
                // clip loop.
                videoView?.start()
            }
        })
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.stopPlayback()
        videoView?.setOnCompletionListener(null)
        // After playback stops and the looping listener is removed, suspend releases the view's
        // media player.
        videoView?.suspend()
    }
}
