/*
 * Each test opens VideoPlayActivity on a 64-byte .mp4 written under Utils.sFileBasePath and passed
 * as the "file_path" extra, then drives the page through clicks on its views. In setup, the
 * external folder is added and the FileProvider cache cleared before Utils.initBaseDir runs, and
 * the file is written before the activity is built. The tests then check the VideoView's state,
 * the gallery row found through MediaStore, the latest toast, and the share chooser's intent and
 * stream.
 */
package com.elranex.measure.arPages

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import com.elranex.measure.R
import com.elranex.measure.arPages.activity.VideoPlayActivity
import com.elranex.measure.utils.Utils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The preview of a recorded video: play, pause, replay, save to the gallery, share, close. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class VideoPlayActivityTest {
    private lateinit var file: File
    private lateinit var activity: VideoPlayActivity
    private lateinit var video: VideoView

    @Before
    fun open() {
        ShadowEnvironment.addExternalDir("sdcard")
        forgetFileProviderRoots()
        Utils.initBaseDir()
        file = File(Utils.sFileBasePath + "1700000000000.mp4")
        // Bytes 0 to 63, distinct and in order, so a copy that drops, pads or reorders bytes fails
        // the assertArrayEquals checks.
        file.writeBytes(ByteArray(64) { it.toByte() })
        // setup() takes the activity through create, start and resume, so each test begins on a
        // resumed page; the first test expects the video to be playing already.
        activity = Robolectric.buildActivity(VideoPlayActivity::class.java, Intent().putExtra("file_path", file.path)).setup().get()
        video = activity.findViewById(R.id.video_view)!!
    }

    private fun click(id: Int) = activity.findViewById<View>(id)!!.performClick()

    @Test
    fun playsPausesReplaysAndCloses() {
        assertEquals(file.path, shadowOf(video).videoPath)
        assertTrue(video.isPlaying)
        val controls = activity.findViewById<View>(R.id.play_layout)!!
        video.performClick()
        assertFalse(video.isPlaying)
        assertEquals(View.VISIBLE, controls.visibility)
        click(R.id.img_ar_play)
        assertTrue(video.isPlaying)
        assertEquals(View.GONE, controls.visibility)
        click(R.id.img_ar_play)
        assertFalse(video.isPlaying)
        // Seeking to 4000 ms first means a replay that only resumed would leave the position there
        // instead of at 0.
        video.seekTo(4000)
        click(R.id.img_ar_replay)
        assertTrue(video.isPlaying)
        assertEquals(0, video.currentPosition)
        assertFalse(activity.isFinishing)
        click(R.id.video_close)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun saveCopiesTheVideoIntoTheGalleryAndCloses() {
        click(R.id.img_save)
        val gallery = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // The saved row is found by a DISPLAY_NAME equal to the file's own name,
        // 1700000000000.mp4, and its _ID is appended to the gallery URI to read the copy back.
        val id = activity.contentResolver.query(gallery, arrayOf(MediaStore.MediaColumns._ID),
            MediaStore.MediaColumns.DISPLAY_NAME + "=?", arrayOf(file.name), null)!!.use { it.moveToFirst(); it.getLong(0) }
        activity.contentResolver.openInputStream(ContentUris.withAppendedId(gallery, id))!!.use {
            assertArrayEquals(file.readBytes(), it.readBytes())
        }
        assertEquals("视频保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareOffersTheVideoFile() {
        activity.findViewById<ImageView>(R.id.img_share)!!.performClick()
        // nextStartedActivity takes the first intent the page started; the share arrives as a
        // chooser that wraps the ACTION_SEND intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/mp4", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The stream must come from the app's FileProvider authority, and reading it through the
        // content resolver shows that the URI resolves to this test's file.
        assertEquals("com.elranex.measure.fileprovider", uri.authority)
        activity.contentResolver.openInputStream(uri)!!.use { assertArrayEquals(file.readBytes(), it.readBytes()) }
    }
}
