/*
 * Shows a full-screen settings popup whose rows cycle the measuring unit and the video time, show
 * the app version, and open a feedback email, the privacy screen and the agreement screen. The
 * unit and video-time indices start from App.sARUnitTypeIndex and App.sARVideoTimeIndex when the
 * popup is built. Each tap advances an index, wraps it to 0 after the last name and refreshes the
 * label. A unit change goes out through ItemOnClickCallback with the new index and the matching
 * App.unitType entry, while a video-time change is written straight to App.sARVideoTimeIndex and
 * PreferencesUtil.
 */
package com.elranex.measure.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalnolin.arulerkit.node.Node
import com.zenvivel.privacy.AgreementActivity
import com.zenvivel.privacy.PrivacyPolicyActivity
import com.zenvivel.utils.Utilities
import com.elranex.measure.App
import com.elranex.measure.R
import com.elranex.measure.utils.PreferencesUtil
import com.elranex.measure.utils.Utils

class SettingPopWin(mContext: Context?, itemsOnClick: ItemOnClickCallback?) : PopupWindow() {
    interface ItemOnClickCallback {
        fun itemOnClick(unitNameIndex: Int, unitType: Node.UnitType?)
    }

    private var mContext: Context? = null
    private val view: View
    /**
     * Both indices are read once, when the popup is built, so a popup that is already open does
     * not pick up later changes to the App fields.
     */
    private var curUnitIndex = App.sARUnitTypeIndex
    private var curVideoTimeIndex = App.sARVideoTimeIndex
    private var unitTxt: TextView? = null
    private var videoTimeTxt: TextView? = null
    private var versionTxt: TextView? = null
    private var feedBackLayout: RelativeLayout? = null
    private var yinshiLayout: RelativeLayout? = null
    private var xieyiLayout: RelativeLayout? = null
    private var unitLayout: RelativeLayout? = null
    private var videoTimeLayout: RelativeLayout? = null

    init {
        view = LayoutInflater.from(mContext).inflate(R.layout.popwin_ar_setting, null)
        val closeImg: ImageView = view.findViewById(R.id.img_close)
        unitTxt = view.findViewById(R.id.unit_txt)
        videoTimeTxt = view.findViewById(R.id.videotime_txt)
        versionTxt = view.findViewById(R.id.version_txt)
        feedBackLayout = view.findViewById(R.id.feedback_layout)
        yinshiLayout = view.findViewById(R.id.yinsi_layout)
        xieyiLayout = view.findViewById(R.id.xieyi_layout)
        // The stored indices index the name lists directly, so an index outside App.unitName or
        // App.videoTimeName throws here.
        unitTxt?.setText(App.unitName[curUnitIndex])
        videoTimeTxt?.setText(App.videoTimeName[curVideoTimeIndex])
        unitLayout = view.findViewById(R.id.unit_layout)
        videoTimeLayout = view.findViewById(R.id.video_layout)
        closeImg.setOnClickListener { dismiss() }
        unitLayout?.setOnClickListener {
            // With six units, indices run 0 to 5, then 0. App.unitName and App.unitType must line up
            // by index.
            curUnitIndex++
            if (curUnitIndex > App.unitName.size - 1) curUnitIndex = 0
            unitTxt?.setText(App.unitName[curUnitIndex])
            // Only the video-time row saves its choice here; for units, storing
            // App.sARUnitTypeIndex is left to the callback.
            itemsOnClick?.itemOnClick(curUnitIndex, App.unitType[curUnitIndex])
        }
        videoTimeLayout?.setOnClickListener {
            // With three names, index 2 goes to 3, which is past the last index of 2, so it wraps
            // to 0.
            curVideoTimeIndex++
            if (curVideoTimeIndex > App.videoTimeName.size - 1) curVideoTimeIndex = 0
            videoTimeTxt?.setText(App.videoTimeName[curVideoTimeIndex])
            // The choice is kept in App for the running app and saved under "video_time_index" so
            // it lasts past this session.
            App.sARVideoTimeIndex = curVideoTimeIndex
            PreferencesUtil.saveValue("video_time_index", App.sARVideoTimeIndex)
        }


        // The version is shown as text read from the Context when the popup is built.
        versionTxt?.setText("${Utils.getVersionName(mContext)}")

        feedBackLayout?.setOnClickListener {
            // The subject starts with the app name, and the !! throws if no Context was passed.
            Utilities.sendEmail(mContext, "feedback@mail.example", mContext!!.getString(R.string.app_name) + ":意见反馈")
        }
        yinshiLayout?.setOnClickListener {
            // Without a Context this row does nothing; the same check guards the agreement row.
            if (mContext != null) mContext.startActivity(Intent(mContext, PrivacyPolicyActivity::class.java))
        }
        xieyiLayout?.setOnClickListener {
            if (mContext != null) mContext.startActivity(Intent(mContext, AgreementActivity::class.java))
        }
        // The window setup matches ArModePopWin: full screen, focusable, with the same background
        // and animation style.
        contentView = view
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(-0x50000000))
        animationStyle = R.style.popwin_anim
    }
}
