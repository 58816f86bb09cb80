/*
 * Shows a full-screen settings popup with rows for measuring unit, video time, version, feedback
 * mail, privacy policy, agreement and ICP page. Unit and video time are held as indexes copied
 * from App when the popup is built, and each tap cycles them. The unit choice leaves only through
 * ItemOnClickCallback, while the video time is written straight back to App and preferences. The
 * remaining rows start activities or send an email through the given context. Window setup matches
 * the mode popup: match parent both ways, focusable, translucent black background and popwin_anim
 * animation.
 */
package com.elranex.measure.arPages.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalnolin.arulerkit.node.Node
import com.zenvivel.privacy.AgreementActivity
import com.zenvivel.dtcommon.privacy.ICPActivity
import com.elranex.measure.PrivateActivity as PrivacyPolicyActivity
import com.elranex.measure.App
import com.elranex.measure.R
import com.elranex.measure.utils.PreferencesUtil
import com.elranex.measure.utils.Utils

class SettingPopWin(mContext: Context?, itemsOnClick: ItemOnClickCallback?) : PopupWindow() {
    private var mContext: Context? = null

    /**
     * Read once at construction, so a change made elsewhere shows only in a newly built popup. It
     * must be a valid index into both App.unitName and App.unitType.
     */
    private var curUnitIndex :Int = App.sARUnitTypeIndex
    private var curVideoTimeIndex :Int = App.sARVideoTimeIndex

    private var unitTxt:TextView? =null
    private var videoTimeTxt:TextView? =null
    private var versionTxt:TextView? =null
    private var feedBackLayout:RelativeLayout? = null
    private var yinshiLayout:RelativeLayout? =null
    private var xieyiLayout:RelativeLayout? =null
    private var unitLayout:RelativeLayout? =null
    private var videoTimeLayout:RelativeLayout? =null

    /**
     * Declared before the init block, so it is already inflated when init runs, because property
     * initializers and init blocks run in declaration order.
     */
    private val view:View = LayoutInflater.from(mContext).inflate(R.layout.popwin_ar_setting, null)
     init {
      val closeImg=view.findViewById<ImageView>(R.id.img_close)
        unitTxt=view.findViewById(R.id.unit_txt)
        videoTimeTxt=view.findViewById(R.id.videotime_txt)
        versionTxt=view.findViewById(R.id.version_txt)
        feedBackLayout=view.findViewById(R.id.feedback_layout)
        yinshiLayout=view.findViewById(R.id.yinsi_layout)
        xieyiLayout=view.findViewById(R.id.xieyi_layout)

        val icpTxt = view.findViewById<TextView>(R.id.icp_txt)
        // The text is wrapped in HTML underline tags so the row reads as a link. Tapping it opens
        // ICPActivity.
        icpTxt.text = Html.fromHtml("<u>京ICP备18060885号-21A</u>")
        icpTxt.setOnClickListener {
            // With a null context the tap does nothing. The privacy and agreement rows behave the
            // same way.
            if (mContext!=null){
                mContext.startActivity(Intent(mContext, ICPActivity::class.java))
            }
        }
        unitTxt?.text=App.unitName[curUnitIndex]
        videoTimeTxt?.text=App.videoTimeName[curVideoTimeIndex]

        unitLayout=view.findViewById(R.id.unit_layout)
        videoTimeLayout=view.findViewById(R.id.video_layout)

        closeImg.setOnClickListener{
            dismiss()
        }
        // Each tap cycles to the next unit, wrapping back to the first
        unitLayout?.setOnClickListener{
            curUnitIndex++
            if (curUnitIndex>App.unitName.size -1){
                curUnitIndex =0
            }
            unitTxt?.text=App.unitName[curUnitIndex]
            // The unit is not written to App or preferences here; the callback receiver has to
            // keep sARUnitTypeIndex in step, or the next popup opens on the old unit.
            itemsOnClick?.itemOnClick(curUnitIndex, App.unitType[curUnitIndex])
        }

        // Cycles the same way as units, but updates App.sARVideoTimeIndex and saves it under
        // "video_time_index", so the choice survives a restart with no callback involved.
        videoTimeLayout?.setOnClickListener{
            curVideoTimeIndex++
            if (curVideoTimeIndex>App.videoTimeName.size -1){
                curVideoTimeIndex =0
            }
            videoTimeTxt?.text=App.videoTimeName[curVideoTimeIndex]
            App.sARVideoTimeIndex = curVideoTimeIndex
            PreferencesUtil.saveValue("video_time_index", App.sARVideoTimeIndex)
        }
        versionTxt?.text =Utils.getVersionName(mContext).toString()
        feedBackLayout?.setOnClickListener{
            // Unlike the other rows, this one asserts a non-null context, so a null context throws
            // here instead of doing nothing.
            com.zenvivel.dtcommon.utils.Utils.sendEmail(mContext!!, "feedback@mail.example", "意见反馈：")
        }
        yinshiLayout?.setOnClickListener{
            if (mContext!=null){
                mContext.startActivity(Intent(mContext, PrivacyPolicyActivity::class.java))
            }

        }
        xieyiLayout?.setOnClickListener{
            if (mContext!=null){
                mContext.startActivity(Intent(mContext, AgreementActivity::class.java))
            }
        }

        contentView = view
        height = RelativeLayout.LayoutParams.MATCH_PARENT
        width = RelativeLayout.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(-0x50000000))
        animationStyle = R.style.popwin_anim
    }
    /**
     * Receives the new unit index and the Node.UnitType at that index in App.unitType. Only the
     * unit row calls it.
     */
    interface ItemOnClickCallback {
        fun itemOnClick(unitNameIndex:Int ,unitType:Node.UnitType)
    }
}
