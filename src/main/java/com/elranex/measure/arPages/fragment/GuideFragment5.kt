/*
 * Plays the intro_5 clip in a loop under a caption, hides the icon and shows a start button that
 * controls entry to measuring. A tap first checks ARCore through ARmanager and shows a download
 * dialog if that check fails. Otherwise it checks camera and storage permissions, asking through
 * an explanation popup and then DOPermissions when they are missing. Once permissions are present,
 * either right away or in onPermissionsGranted, the base directory is prepared and jumpMeasure
 * records AR support and reports it. It then opens ARRuleActivity, or shows an unsupported dialog
 * that leads back to PlatformActivity.
 */
package com.elranex.measure.arPages.fragment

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

import com.zenvivel.dtcommon.utils.PermissionAlertPopWin
import com.zenvivel.dtcommon.utils.PopwindowsManager
import com.zenvivel.dtcommon.utils.TimeUtils
import com.zenvivel.umlibrary.UMPostUtils
import com.elranex.measure.PlatformActivity
import com.elranex.measure.R
import com.elranex.measure.arPages.ARmanager
import com.elranex.measure.arPages.activity.ARRuleActivity
import com.elranex.measure.arPages.base.ARConstant
import com.elranex.measure.dialog.ARCoreDownloadDialog
import com.elranex.measure.dialog.UnSupportDialog
import com.elranex.measure.utils.PreferencesUtil
import com.elranex.measure.utils.Utils
import com.tools.permissions.library.DOPermissions

import java.util.HashMap

class GuideFragment5 : Fragment(),DOPermissions.DOPermissionsCallbacks {
    var videoView: VideoView?=null
    /**
     * Request code passed to DOPermissions and compared in onPermissionsGranted; results carrying
     * any other code do nothing there.
     */
    var PERMISSION_REQUEST_CODE = 999;

    /**
     * The AR status is stored in ARmanager on both branches before anything is shown. On the
     * unsupported branch, the dialog's OK opens PlatformActivity and finishes the host activity.
     */
    private fun jumpMeasure() {
        if (ARmanager.isArSupport(requireContext())) {
            ARmanager.setARstatus(requireContext(),ARConstant.ARStatus.support_ar)
            umengReportSupport(true)
                jumpARActivity()
        } else {
            ARmanager.setARstatus(requireContext(),ARConstant.ARStatus.unsupport_ar)
            umengReportSupport(false)
            UnSupportDialog(requireActivity(), object : UnSupportDialog.DialogCallBack {
                override fun onOk() {
                    startActivity(Intent(requireContext(), PlatformActivity::class.java))
                    requireActivity().finish()
                }
            }).show()
        }
    }

    /**
     * The last report time is read in seconds, with 0 when none is stored. If
     * TimeUtils.checkSameDay matches it against now, no event is posted.
     */
    private fun umengReportSupport(isSupport: Boolean) {
        val lastReportTime = PreferencesUtil.getLong("last_report_time", 0)
        val nowSeconds = System.currentTimeMillis() / 1000
        if (TimeUtils.checkSameDay(nowSeconds , lastReportTime)) {
            return
        }
        // Stored in seconds, the same unit that is compared above.
        PreferencesUtil.saveValue("last_report_time", System.currentTimeMillis() / 1000)
        val map: MutableMap<String, String> = HashMap()
        // Brand and product are joined with no separator, so brand X and product Y give XY.
        map["device"] = Build.BRAND + Build.PRODUCT
        if (isSupport) {
            UMPostUtils.onEventMap(requireContext(), "device_support_ar", map)
        } else {
            UMPostUtils.onEventMap(requireContext(), "device_no_support_ar", map)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_guide, container, false)
        videoView = root.findViewById(R.id.video_img)
        val icon = root.findViewById<ImageView>(R.id.icon)
        val msg = root.findViewById<TextView>(R.id.msg)
        val startBtn = root.findViewById<Button>(R.id.start_btn)
        // Unlike the other guide pages, this one hides the icon and makes the start button
        // visible.
        icon.visibility = View.GONE
        msg.text = "在所选表面上开始测量!"
        //设置视频路径
        val uri = Uri.parse("android.resource://" + requireActivity().packageName + "/" + R.raw.intro_5)
        //为视频播放器设置视频路径
        videoView?.setVideoURI(uri)
        videoView?.seekTo(0)
        videoView?.requestFocus()
        videoView?.start()
        videoView?.setOnCompletionListener { videoView?.start() }
        startBtn.visibility = View.VISIBLE
        startBtn.setOnClickListener{
            UMPostUtils.onEvent(requireContext(), "gaide_start_messure_click")

            // Without ARCore the download dialog is shown and the click stops here; the measuring
            // screen is not opened. Missing permissions are asked for first, and measuring then
            // goes on from onPermissionsGranted.
            if (!ARmanager.checkARCoreSupport(requireContext())) {
                ARCoreDownloadDialog(requireActivity(), null, "guide").show()
                return@setOnClickListener
            }
            if (checkPermission()) {
                // The base directory is prepared before jumpMeasure on this path and again in
                // onPermissionsGranted.
                Utils.initBaseDir()
                jumpMeasure()
            }
        }

        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.stopPlayback()
        videoView?.setOnCompletionListener(null)
        videoView?.suspend()
    }

    /**
     * The same array is used for the check, the request and the recheck after a grant.
     */
    private val pers = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Returns true when measuring may go on at once: below Android 6.0 permissions are granted at
     * install time; otherwise only when DOPermissions reports them held. On false it shows an
     * explanation popup whose agree button starts the runtime request, so the caller must wait for
     * the callbacks.
     */
    private fun checkPermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //判断版本号M是6.0，M以上动态授权
            return true
        }
        //没有获取到权限
        if (!DOPermissions.getInstance().hasPermission(requireContext(), *pers)) {
            if (requireActivity() != null) {
                PopwindowsManager.getInstance().showPermissionPopWin(
                    requireActivity(), "一键测距需要根据手机的配置调用不同的测距引擎，判断配置需要调用手机的摄像头。\n" +
                            "测距引擎相关的AR能力与摄像头相关。\n" +
                            "点击开始检测将申请摄像头权限，请在系统权限提示中选择同意或允许。\n" +
                            "摄像头权限是本软件的基础必备权限，如您不同意，软件无法提供测距能力。",
                    object : PermissionAlertPopWin.onClickCallback {
                        override fun onClickAgree() {
                            DOPermissions.getInstance().getPermissions(
                                this@GuideFragment5,
                                "运行程序需要权限",
                                PERMISSION_REQUEST_CODE,
                                *pers
                            )
                        }
                    })
            }
            return false
        }
        return true
    }

    /**
     * Closes the explanation popup and hands the raw result to DOPermissions, whose callbacks this
     * fragment implements below.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PopwindowsManager.getInstance().dismissPermissionPopWin()
        DOPermissions.getInstance()
            .setRequestPermission(this, requestCode, permissions, grantResults)
    }

    /**
     * Rechecks the whole array rather than relying on the granted list; if the recheck fails, a
     * toast is shown and measuring does not start.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            //判断是否成功申请到权限 成功则true
            if (DOPermissions.getInstance().hasPermission(requireContext(), *pers)) {
                //创建文件目录
                Utils.initBaseDir()
                jumpMeasure()
            } else {
                Toast.makeText(
                    requireContext(), "AR功能需要相机、录音以及存储权限" +
                            "才可以正常使用", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * A denial, whatever its request code, only shows a toast; the user stays on this page and can
     * tap start again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        Toast.makeText(requireContext(), "AR功能需要相机、录音以及存储权限" +
                "才可以正常使用", Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Saves isShowGuided as true before leaving, then finishes the host activity so that back does
     * not return to the guide.
     */
    fun jumpARActivity() {
        PreferencesUtil.saveValue("isShowGuided", true)
        startActivity(Intent(requireActivity(), ARRuleActivity::class.java))
        requireActivity().finish()
    }

}
