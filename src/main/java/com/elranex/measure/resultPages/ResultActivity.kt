/*
 * Shows a finished measurement and sends the user on from there. The distance and height text
 * arrive as Intent extras. The back arrow, the system back key and the reset button all reopen
 * MeasureActivity, and the finish button returns to PlatformActivity. MainModel's flag decides
 * whether a rating dialog intercepts the finish tap first, and user actions post analytics events
 * through UMPostUtils.
 */
package com.elranex.measure.resultPages

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.zenvivel.privacy.WebFeedBackActivity
import com.zenvivel.umlibrary.UMPostUtils
import com.elranex.measure.BaseActivity
import com.elranex.measure.PlatformActivity
import com.elranex.measure.R
import com.elranex.measure.mainPages.MainModel
import com.elranex.measure.mainPages.MeasureActivity
import com.elranex.measure.utils.Utils
import com.elranex.measure.view.LikeDialog

import java.text.DecimalFormat

class ResultActivity : BaseActivity() {

    private val fnum = DecimalFormat("##0.00")
    private val mModel = MainModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.result_layout)
        UMPostUtils.onEvent(this, "result_show")
        findViewById<LinearLayout>(R.id.backLayout).setOnClickListener { resetMeasure() }
        initView()
    }

    private fun initView() {
        val startIntent = intent
        if (startIntent != null) {
            // The extra defaults to true, so a launch without it hides the height value and shows
            // the skip label instead of the unit.
            val isSkip = startIntent.getBooleanExtra("isSkip", true)    //是否跳过高度测量
            val disStr = startIntent.getStringExtra("disStr")
            val heightStr = startIntent.getStringExtra("heightStr")
            findViewById<TextView>(R.id.result_dis).text = disStr
            findViewById<TextView>(R.id.result_height).text = heightStr
            if (isSkip) {
                findViewById<TextView>(R.id.result_height).visibility = View.GONE
            }
            findViewById<TextView>(R.id.result_height_1).text = if (isSkip) getString(R.string.skip) else "m"
        }
        findViewById<Button>(R.id.resetBtn).setOnClickListener {
            UMPostUtils.onEvent(this, "result_again_click")
            resetMeasure()
        }
        findViewById<Button>(R.id.finishBtn).setOnClickListener {
            // When the dialog is shown, the tap ends here without navigating, so the user must tap
            // again.
            if(showLikeDialog()){
                return@setOnClickListener
            }
            UMPostUtils.onEvent(this, "result_finish_click")
            val intent = Intent(this, PlatformActivity::class.java)
            // An existing PlatformActivity is reused with everything above it removed, and
            // finish() also drops this screen.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP    //清除目标之前的Activity
            startActivity(intent)
            finish()

        }
    }

    /**
     * Returns true only when it displayed the dialog, which tells the caller to skip navigation.
     * Right after showing, it stores false through the model.
     */
    private fun showLikeDialog():Boolean{
        if(!mModel.getShowLikeDialog()){
            return false
        }
        LikeDialog(this, R.style.dialog, object : LikeDialog.OnDialogListener{
            override fun onLikeClick(dialog: Dialog) {
                Utils.appMarket(this@ResultActivity)
                UMPostUtils.onEvent(this@ResultActivity, "likeon_thum_up_click")
            }

            override fun onFeedbackClick(dialog: Dialog) {
                startActivity(Intent(this@ResultActivity, WebFeedBackActivity::class.java))
                UMPostUtils.onEvent(this@ResultActivity, "likeon_feedback_click")
            }

        }).show()
        UMPostUtils.onEvent(this, "likeon_show")
        mModel.saveIsShowLikeDialog(false)
        return  true;
    }

    private fun format(r: Float): String {
        return fnum.format(r)
    }

    private fun resetMeasure() {
        val intent = Intent(this, MeasureActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP    //清除目标之前的Activity
        startActivity(intent)
        finish()
    }

    /**
     * Runs the default back handling and then starts MeasureActivity, so leaving the result always
     * leads to a new measurement.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        resetMeasure()
    }
}
