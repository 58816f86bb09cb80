/*
 * Shows the help tip and image for one measuring step. The step is set through the chainable
 * setStep before the dialog is first shown, because onCreate reads it only once. A step that
 * matches the ordinal of StepsEnum.GET_DISTANCE or GET_HEIGHT gets that step's text and picture;
 * any other value keeps the layout's defaults. The acknowledge button simply dismisses the dialog.
 */
package com.elranex.measure.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.elranex.measure.R
import com.elranex.measure.StepsEnum
import kotlinx.android.synthetic.main.dialog_help.*

open class HelpDialog  : Dialog, View.OnClickListener  {

    private var mContext: Context
    private var title : String?= null
    private var step = 1

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        mContext = context
    }

    fun setTitle(title : String) : HelpDialog {
        this.title = title
        return this
    }

    // Returns this so calls can be chained, e.g. HelpDialog(ctx,
    // theme).setStep(StepsEnum.GET_HEIGHT.ordinal).show().
    fun setStep(step : Int) : HelpDialog {
        this.step = step
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_help)
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        if(StepsEnum.GET_DISTANCE.ordinal == step) {
            step_dialog_tips.setText(R.string.help_step_1)
            // The picture is set as the view's background, not as its image source.
            step_dialog_img.setBackgroundResource(R.drawable.measure_step1)
        } else if (StepsEnum.GET_HEIGHT.ordinal == step) {
            step_dialog_tips.setText(R.string.help_step_2)
            step_dialog_img.setBackgroundResource(R.drawable.measure_step2)
        }
        iknowBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
            }

        })
    }

    override fun onClick(v: View?) {

    }

    interface OnCloseListener {
        fun onClick(dialog: Dialog, confirm: Boolean)
    }
}
