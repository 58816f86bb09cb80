/*
 * Pairs a presenter, which is a SensorEventListener that owns sensor start and stop, with a view
 * that receives computed results as a Bundle.
 */
package com.elranex.measure.mainPages

import android.content.Context
import android.hardware.SensorEventListener
import android.os.Bundle
import android.os.Message

interface MainContract {
    interface Presenter: SensorEventListener {
        fun initSensor(context: Context)
        fun sensorResume()
        fun sensorStop()
        fun initAllData()
        fun sendMessage(msg: Message)
    }
    interface View : IBaseView<MainPresenter> {
        fun updateUI(bundle: Bundle)
    }
}
