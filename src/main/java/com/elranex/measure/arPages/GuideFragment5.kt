/*
 * Shows the last guide page, which loops a bundled intro video and offers a start button that
 * leads into AR measuring. A tap first runs ARmanager.checkARCoreSupport and opens
 * ARCoreDownloadDialog if that fails. Otherwise checkPermission either continues straight to
 * jumpMeasure or shows an explanation pop-up whose agree button asks DOPermissions for camera and
 * storage access. The system's answer reaches onRequestPermissionsResult and is handed to
 * DOPermissions, whose callbacks this class implements; a full grant resumes jumpMeasure.
 * jumpMeasure stores the AR status, reports it at most daily, and opens either ARRuleActivity or
 * UnSupportDialog.
 */
package com.elranex.measure.arPages

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.fragment.app.Fragment

import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.utils.PopwindowsManager
import com.zenvivel.utils.TimeUtils
import com.zenvivel.view.PermissionAlertPopWin
import com.elranex.measure.PlatformActivity
import com.elranex.measure.R
import com.elranex.measure.dialog.ARCoreDownloadDialog
import com.elranex.measure.dialog.UnSupportDialog
import com.elranex.measure.utils.PreferencesUtil
import com.elranex.measure.utils.Utils
import com.tools.permissions.library.DOPermissions

class GuideFragment5 : Fragment(), DOPermissions.DOPermissionsCallbacks {
    var videoView: VideoView? = null
    /**
     * Request code handed to DOPermissions; onPermissionsGranted acts only on results that carry
     * this value.
     */
    var PERMISSION_REQUEST_CODE = 999
    private var popwindowsManager = PopwindowsManager()
    /**
     * hasPermission is checked against the whole array, so missing either permission sends the
     * user through the request pop-up.
     */
    private val pers =
        arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_guide, container, false)
        videoView = view.findViewById<VideoView>(R.id.video_img)
        val ivIcon = view.findViewById<ImageView>(R.id.icon)
        val tvMsg = view.findViewById<TextView>(R.id.msg)
        val startBtn = view.findViewById<Button>(R.id.start_btn)
        ivIcon.visibility = View.GONE
        tvMsg.text = "在所选表面上开始测量!"
        val uri: Uri = Uri.parse("android.resource://${requireActivity().packageName}/${R.raw.intro_5}")
        videoView?.setVideoURI(uri)
        videoView?.seekTo(0)
        videoView?.requestFocus()
        videoView?.start()
        // Loop the intro video
        videoView?.setOnCompletionListener {
            videoView?.start()
        }

        startBtn.visibility = View.VISIBLE
        // The ARCore check runs before the permission check, so a device that fails it sees the
        // download dialog and is never asked for permissions.
        startBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UMPostUtils.onEvent(requireContext(), "gaide_start_messure_click")
                if (!ARmanager.checkARCoreSupport(requireContext())) {
                    ARCoreDownloadDialog(requireActivity(), null, "guide").show()
                } else {
                    // When permissions are missing, checkPermission shows a pop-up and returns
                    // false; the flow then resumes in onPermissionsGranted rather than here.
                    if (checkPermission()) {
                        jumpMeasure()
                    }
                }
            }
        })
        return view
    }

    private fun jumpMeasure(){
        // isArSupport is a separate test from checkARCoreSupport; its result is saved through
        // setARstatus before branching.
        if (ARmanager.isArSupport(requireContext())) {
            ARmanager.setARstatus(requireContext(), ARConstant.ARStatus.support_ar)
            umengReportSupport(true)
            jumpARActivity()
        } else {
            ARmanager.setARstatus(requireContext(), ARConstant.ARStatus.unsupport_ar)
            umengReportSupport(false)
            UnSupportDialog(requireActivity(), object : UnSupportDialog.DialogCallBack {
                override fun onOk() {
                    // Falls back to PlatformActivity and finishes the host activity so the guide
                    // does not stay on the back stack.
                    startActivity(Intent(requireContext(), PlatformActivity::class.java))
                    requireActivity().finish()
                }
            }).show()
        }
    }

    // Reports the device's AR support at most once per day
    private fun umengReportSupport(isSupport: Boolean) {
        // Times are kept in seconds both here and in the saved value, so checkSameDay compares
        // like units; with nothing saved the value is 0L.
        val lastReportTime = PreferencesUtil.getLong("last_report_time", 0L)
        if (!TimeUtils.checkSameDay(System.currentTimeMillis() / 1000, lastReportTime)) {
            // The day is marked as reported before the event is sent.
            PreferencesUtil.saveValue("last_report_time", System.currentTimeMillis() / 1000)
            val map = java.util.HashMap<String, String>()
            // Brand and product are joined with no separator, so brand "acme" and product "x1"
            // give "acmex1".
            map["device"] = Build.BRAND + Build.PRODUCT
            if (isSupport) {
                UMPostUtils.onEventMap(
                    requireContext(),
                    "device_support_ar",
                    map
                )
            } else {
                UMPostUtils.onEventMap(
                    requireContext(),
                    "device_no_support_ar",
                    map
                )
            }
        }
    }

    /**
     * Stopping playback and clearing the completion listener keeps the looping listener from
     * restarting a video that is being torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (videoView != null) {
            videoView!!.stopPlayback()
            videoView!!.setOnCompletionListener(null)
            videoView!!.suspend()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        Toast.makeText(requireContext(), "AR功能需要相机、录音以及存储权限才可以正常使用", Toast.LENGTH_SHORT)
            .show()
    }

    private fun checkPermission(): Boolean {
        // Before Android 6.0 (API 23) permissions are granted at install time, so the runtime
        // check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        if (!DOPermissions.getInstance().hasPermission(
                requireContext(), *pers
            )
        ) {
            if (requireActivity() != null) {
                // An explanation pop-up comes first; the system request starts only when the user
                // taps agree.
                popwindowsManager.showPermissionPopWin(
                    requireActivity(),
                    "\u4e00\u952e\u6d4b\u8ddd\u9700\u8981\u6839\u636e\u624b\u673a\u7684\u914d\u7f6e\u8c03\u7528\u4e0d\u540c\u7684\u6d4b\u8ddd\u5f15\u64ce\uff0c\u5224\u65ad\u914d\u7f6e\u9700\u8981\u8c03\u7528\u624b\u673a\u7684\u6444\u50cf\u5934\u3002\n\u6d4b\u8ddd\u5f15\u64ce\u76f8\u5173\u7684AR\u80fd\u529b\u4e0e\u6444\u50cf\u5934\u76f8\u5173\u3002\n\u70b9\u51fb\u5f00\u59cb\u68c0\u6d4b\u5c06\u7533\u8bf7\u6444\u50cf\u5934\u6743\u9650\uff0c\u8bf7\u5728\u7cfb\u7edf\u6743\u9650\u63d0\u793a\u4e2d\u9009\u62e9\u540c\u610f\u6216\u5141\u8bb8\u3002\n\u6444\u50cf\u5934\u6743\u9650\u662f\u672c\u8f6f\u4ef6\u7684\u57fa\u7840\u5fc5\u5907\u6743\u9650\uff0c\u5982\u60a8\u4e0d\u540c\u610f\uff0c\u8f6f\u4ef6\u65e0\u6cd5\u63d0\u4f9b\u6d4b\u8ddd\u80fd\u529b\u3002",
                    object : PermissionAlertPopWin.onClickCallback {
                        override fun onClickAgree() {
                            DOPermissions.getInstance().getPermissions(
                                this@GuideFragment5,
                                "运行程序需要权限",
                                PERMISSION_REQUEST_CODE, *pers
                            )
                        }
                    })
            }
            // Returns false at once, before the user answers, so the click handler does not call
            // jumpMeasure yet.
            return false
        } else {
            return true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Closes the explanation pop-up once the system dialog has answered, then passes the raw
        // result to DOPermissions.
        popwindowsManager.dismissPermissionPopWin()
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Re-checks every entry of pers instead of trusting perms, so a partial grant shows
            // the same message as a denial.
            if (DOPermissions.getInstance().hasPermission(
                    requireContext(), *pers
                )
            ) {
                // Utils.initBaseDir runs only after both permissions are confirmed, ahead of
                // entering the measuring flow.
                Utils.initBaseDir()
                jumpMeasure()
            } else {
                Toast.makeText(requireContext(), "AR功能需要相机、录音以及存储权限才可以正常使用", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    fun jumpARActivity() {
        // Marks the guide as seen, then finishes the host activity so pressing back does not
        // return to it.
        PreferencesUtil.saveValue("isShowGuided", true)
        startActivity(Intent(requireActivity(), ARRuleActivity::class.java))
        requireActivity().finish()

    }
}
