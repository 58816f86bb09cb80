// Stand-in for the maker's dtcommon library (not served by any registry): PermissionAlertPopWin,
// a full-screen popup that explains why a permission is needed before the system request; its
// agree button hands over to the caller, which starts the request.
package com.zenvivel.dtcommon.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

class PermissionAlertPopWin(activity: Activity, msg: String, private val callback: onClickCallback?) : PopupWindow() {

    interface onClickCallback {
        fun onClickAgree()
    }

    val msgTxt = TextView(activity).apply {
        text = msg
        setTextColor(Color.BLACK)
        setPadding(40, 40, 40, 40)
    }
    val agreeBtn = Button(activity).apply {
        text = "同意"
        setOnClickListener { callback?.onClickAgree() }
    }
    val cancelBtn = Button(activity).apply {
        text = "取消"
        setOnClickListener { dismiss() }
    }

    init {
        contentView = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
            addView(msgTxt)
            addView(agreeBtn)
            addView(cancelBtn)
        }
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }
}
