/*
 * Turns orientation-sensor pitch into a horizontal distance and a height, using trigonometry from
 * the phone's height above ground. It pushes the formatted result to the view on each sensor
 * event. Readings and settings live in companion-object fields, so every instance shares them;
 * initAllData loads saved settings from MainModel and derives the phone height. The expected
 * sequence is initSensor, then sensorResume, then snapshotSensorData in the GET_DISTANCE step
 * before switching to GET_HEIGHT, because the height formula reuses the frozen distance.
 */
package com.elranex.measure.mainPages

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.elranex.measure.StepsEnum

import java.text.DecimalFormat

import kotlin.math.tan

class MainPresenter(handler: Handler) : MainContract.Presenter {

    private var sensorManager: SensorManager? = null
    /**
     * Keeps at least one integer digit and exactly two decimals, so 1.5 becomes "1.50".
     */
    private val fnum = DecimalFormat("##0.00")
    private var mData = Bundle()
    private var mHandler: Handler = handler
    private var mModel: MainModel = MainModel()
    private var mDataCallBack: MainContract.View? = null

    private var lastTime: Long = 0L
	private val time = 300

    //身高与手机高度的差值
    private val offsetHeight = 5

    companion object {
        const val MSG_UPDATE_DATAUI = 1
        const val MSG_CAMERA_RESULT = 2
        var sCurX: Float = 0f
        var sCurY: Float = 0f
        var sCurZ: Float = 0f
        var sCalibrate = 105
        var sPhoneHeight = 170.0f
        var sHeight = 170.0f
        var sIsShutterSound = true
        // 是否在第一次进第一张图时展示的说明框
        var sIsNextHelp_step1 = true
        var sIsNextHelp_step2 = true

        /**
         * -1 marks a value not yet captured by snapshotSensorData.
         */
        var sCurDistance = -1f
        var sCurHeight = -1f
        var sCurSteps = StepsEnum.GET_DISTANCE
    }
    private var isShowNoAimMsg = false

    fun setDataCallBack(iCallBack: MainContract.View) {
        mDataCallBack = iCallBack
    }
    //    用于设置当前步骤
    fun setSteps(step :StepsEnum) {
        sCurSteps = step
    }

    fun saveInputDialogData(phoneHeight: Float, buildHeight: Float,isIncludeBuild:Boolean) {
        mModel.saveBuildHeight(buildHeight)
        mModel.savePhoneHeight(phoneHeight)
        mModel.saveIncludeStatus(isIncludeBuild)
    }

    /**
     * Only persists the value; sHeight and sPhoneHeight keep their old values until initAllData
     * runs again.
     */
    fun saveInputDialogData(height:Float) {
        mModel.saveHeight(height)
    }

    fun saveSoundSwitch(isOpen:Boolean) {
        sIsShutterSound = isOpen
        mModel.saveShutterSound(isOpen)
    }

    fun saveCalibrateDialogData(calibrate:Int) {
        mModel.saveCalibration(calibrate)
    }

    override fun initAllData() {
        sCalibrate = mModel.getCalibration()
        sIsShutterSound = mModel.getIsShutterSound()
        sIsNextHelp_step1 = mModel.getShowHelpDialog_step1()
        sIsNextHelp_step2 = mModel.getShowHelpDialog_step2()
        sHeight = mModel.getHeight()
        updatePhoneHeight()
    }

    //公式：
//    height/Math.tan(radian) = 水平距离
    private fun countDistance(pitch: Float,phoneHeight:Float):Float {
        // Equals phoneHeight times tan(|pitch|): with phone height 165 and pitch -45, tan(45°) is
        // 1, giving 165, shown as "1.65".
        return (phoneHeight/tan(Math.toRadians(90.0-Math.abs(pitch)))).toFloat()
    }

    private fun countHeight(pitch: Float):Float {
        var measureHeight:Double
        val absPitch = Math.abs(pitch).toDouble()


        // Subtracts distance/tan(pitch) from phone height: distance 165, phone height 165 and
        // pitch 60 give 165 - 165/1.732 ≈ 69.7.
        if (absPitch>=0.0 && absPitch<=90.0) {
            measureHeight = sPhoneHeight - sCurDistance/tan(Math.toRadians(absPitch))
        } else if (absPitch>=90.0 && absPitch <=180.0) {
            // Past 90 degrees the result rises above phone height: distance 165 at 135 gives
            // 165·tan(45°) + 165 = 330.
            measureHeight = sCurDistance * tan(Math.toRadians(absPitch - 90)) + sPhoneHeight
        } else {
            // Any value outside 0..180, including NaN, reaches here and yields 0.
            measureHeight = if (Math.abs(pitch) == 90f) sPhoneHeight.toDouble() else 0.0
        }

        return measureHeight.toFloat()
    }
    fun getHeightString(pitch: Float):String {
        // A positive pitch is shown as "MAX"; otherwise the height is computed and divided by 100.
        return if (pitch>0) {
            "MAX"
        } else {
            fnum.format(countHeight(pitch)/100)
        }
    }

    fun getDistanceString(pitch:Float):String {
        return if (Math.abs(pitch)>90) {
            "MAX"
        } else {
            fnum.format(countDistance(pitch, sPhoneHeight)/100)
        }
    }


    override fun initSensor(context: Context) {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun sensorResume() {
        // Requires initSensor first, or the !! throws; passing mHandler delivers sensor callbacks
        // on that handler's thread.
        sensorManager!!.registerListener(this
                ,sensorManager!!.getDefaultSensor(Sensor.TYPE_ORIENTATION)
                , SensorManager.SENSOR_DELAY_GAME
                , mHandler)
    }

    override fun sensorStop() {
        sensorManager!!.unregisterListener(this)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        //TODO: 传感器精度，可以做自动校准的选项
    }

    override fun onSensorChanged(event: SensorEvent?) {
        val mSensor = event!!.sensor
        if (mSensor.type == Sensor.TYPE_ORIENTATION) {
            // Only pitch (values[1]) drives the display; the other axes are just stored.
            sCurX = event.values[0]
            sCurY = event.values[1]
            sCurZ = event.values[2]
            if (sCurY>90) {
                isShowNoAimMsg = true
            } else {
                isShowNoAimMsg = false
            }
            updateUI(sCurY)
        }
    }

    // 计算出手机离地的高度
    fun updatePhoneHeight() {
        sPhoneHeight = sHeight - offsetHeight
    }

    fun snapshotSensorData() {
//        水平距离
        if (sCurSteps == StepsEnum.GET_DISTANCE) {
            // Freezes the current pitch; countHeight later reads this distance, so it must be
            // taken before the GET_HEIGHT step.
            sCurDistance = countDistance(sCurY,sPhoneHeight)
        }
        if (sCurSteps == StepsEnum.GET_HEIGHT) {
            sCurHeight = countHeight(sCurY)
        }
    }

    private fun updateUI(pitch:Float) {
        // The same Bundle is cleared and reused, so it holds only the current step's key; with no
        // callback set, the result is dropped.
        mData.clear()
        if (sCurSteps == StepsEnum.GET_DISTANCE) {
            mData.putString("distance", getDistanceString(pitch))
        }
        if (sCurSteps == StepsEnum.GET_HEIGHT) {
            mData.putString("height", getHeightString(pitch))
        }


        if (mDataCallBack != null)
            mDataCallBack!!.updateUI(mData)
    }

    fun noNextShowHelp_step1() {
        mModel.saveIsShowHelpDialog_step1(false)
        sIsNextHelp_step1 = false

    }

    fun noNextShowHelp_step2() {
        mModel.saveIsShowHelpDialog_step2(false)
        sIsNextHelp_step2 = false
    }

    fun saveIsShowFirstInputDialog() {
        mModel.saveIsShowFirstInputDialog(false)
    }

    fun getIsShowFirstInputDialog():Boolean {
        return mModel.getIsShowFirstInputDialog()
    }

    override fun sendMessage(msg: Message) {
        // Calls handleMessage directly, so the message runs synchronously on the caller's thread
        // instead of being queued.
        mHandler.handleMessage(msg)
    }

    private fun myLog(msg: String) {
    }

}
