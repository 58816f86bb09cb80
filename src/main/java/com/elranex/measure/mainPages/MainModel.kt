/*
 * Stores and reads the measuring settings and one-time dialog flags through PreferencesUtil, each
 * under a fixed string key paired with a default that is returned when nothing has been saved.
 * Each getter must use the same key as its saver, so renaming a key resets that setting to its
 * default.
 */
package com.elranex.measure.mainPages

import com.elranex.measure.utils.PreferencesUtil

class MainModel {

    fun saveHeight(height: Float) {
        PreferencesUtil.saveValue("height", height)
    }

    fun getHeight():Float {
        // Default 170 is used until saveHeight runs; MainPresenter subtracts an offset from it to
        // get the phone height.
        return PreferencesUtil.getFloat("height", 170.0f)
    }

    fun saveCalibration(calibration:Int) {
        PreferencesUtil.saveValue("calibration", calibration)
    }

    fun savePhoneHeight(height: Float) {
        PreferencesUtil.saveValue("phoneHeight", height)
    }

    fun saveBuildHeight(height:Float) {
        PreferencesUtil.saveValue("buildheight", height)
    }

    fun saveIncludeStatus(status:Boolean) {
        PreferencesUtil.saveValue("includestatus", status)
    }

    fun getCalibration():Int {
        // Default 0 replaces MainPresenter's starting sCalibrate of 105 when initAllData runs with
        // nothing saved.
        return PreferencesUtil.getInt("calibration", 0)
    }

    fun getPhoneHeight():Float {
        return PreferencesUtil.getFloat("phoneHeight", 170.0f)
    }

    fun getBuildHeight():Float {
        return PreferencesUtil.getFloat("buildheight", 0f)
    }

    fun getIsBuildStatus():Boolean {
        return PreferencesUtil.getBoolean("includestatus", false)
    }

    fun saveShutterSound(isOpen:Boolean) {
        PreferencesUtil.saveValue("isshuttersound", isOpen)
    }

    fun getIsShutterSound():Boolean {
        return PreferencesUtil.getBoolean("isshuttersound", true)
    }

    fun saveIsShowHelpDialog_step1(isOpen: Boolean) {
        PreferencesUtil.saveValue("nextshowhelp_1", isOpen)
    }

    fun saveIsShowHelpDialog_step2(isOpen: Boolean) {
        PreferencesUtil.saveValue("nextshowhelp_2", isOpen)
    }

    fun getShowHelpDialog_step1():Boolean {
        // The dialog flags default to true; MainPresenter only ever stores false for the help and
        // first-input flags.
        return PreferencesUtil.getBoolean("nextshowhelp_1", true)
    }

    fun getShowHelpDialog_step2():Boolean {
        return PreferencesUtil.getBoolean("nextshowhelp_2", true)
    }

    fun saveIsShowFirstInputDialog(isOpen: Boolean) {
        PreferencesUtil.saveValue("firstinputdialog", isOpen)
    }

    fun getIsShowFirstInputDialog():Boolean {
        return PreferencesUtil.getBoolean("firstinputdialog", true)
    }

    fun saveIsShowLikeDialog(isOpen: Boolean) {
        PreferencesUtil.saveValue("firstlikedialog", isOpen)
    }

    fun getShowLikeDialog():Boolean {
        return PreferencesUtil.getBoolean("firstlikedialog", true)
    }
}
