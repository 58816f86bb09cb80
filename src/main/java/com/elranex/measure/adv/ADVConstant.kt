/*
 * Holds ad placement ID constants, string type keys, and helpers that pass a Context and a type
 * key to SMHolder.getInstance(). Each helper returns either an on/off flag or an ordered
 * SMADVTypeEnum array, and none keeps state here. Some placements have a base key and a second key
 * ending in more or gromore. The interaction, half-screen and list-video helpers read the second
 * key first and fall back to the base key.
 */
package com.elranex.measure.adv

import android.content.Context
import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.switchmodel.SMHolder

object ADVConstant {
    const val KS_FULLVIDEO_INFO_ID = ""
    const val KS_VIDEO_INFO_ID = ""
    const val KS_EDIT_INFO_ID = ""
    const val KS_IMG_INFO_ID = ""
    const val KS_SHARE_INFO_ID = ""
    const val JRTT_SPLASH_ID = ""
    const val GDT_SPLASH_ID = ""

    const val JRTT_HALF_SCREEN_ID = ""

    const val JRTT_AD_FEED_ID = ""

    const val JRTT_SPLASH_HW_ID = ""
    const val JRTT_HALF_SCREEN_HW_ID = ""

    const val JRTT_FULLVIDEO_HOT_ID = ""
    const val JRTT_FULLVIDEO_HOT_HW_ID = ""

    const val HW_SPLASH_ID = ""
    const val HWS_SHARE_INFO_ID = ""
    const val HW_IMG_INFO_ID = ""
    const val HW_FULLVIDEO_INFO_ID = ""
    const val HW_EDIT_INFO_ID = ""
    const val HW_VIDEO_INFO_ID = ""

    const val GDT_FULLVIDEO_INFO_ID = ""

    /**
     * Unlike the other ID constants this one is an Int, so it cannot be used where a String ID is
     * expected.
     */
    const val KS_SPLASH_ID = -1

    const val SPLASH_ADV_TYPE = "splash"
    const val SPLASH_MORE_ADV_TYPE = "splash_more"

    //主界面 礼物
    const val MAIN_GIFT_ADV_TYPE = "gif"

    //主界面  插屏/模版广告
    const val MAIN_INTERACTION_ADV_TYPE = "interaction"
    const val MAIN_INTERACTION_MORE_ADV_TYPE = "interaction_more"

    //激励广告
    const val FULLVIDEO_ADV_TYPE = "full_video"
    const val FULLVIDEO_MORE_ADV_TYPE = "full_video_more"

    //半屏广告
    const val HALFSCREEN_ADV_TYPE = "half_screen"
    const val HALFSCREEN_MORE_ADV_TYPE = "half_screen_gromore"

    //信息流
    const val AD_FEED_ADV_TYPE = "ad_feed"
    const val AD_FEED_MORE_ADV_TYPE = "ad_feed_gromore"

    //App管理 移动到app墙
    const val APP_WALL_ADV_TYPE = "app_wall"

    //图片编辑 添加文字
    const val EDIT_ADV_TYPE = "edit"
    const val EDIT_MORE_ADV_TYPE = "edit_more"


    //主页 测速界面 信息流广告
    const val LIST_VIDEO_ADV_TYPE = "list_video"
    const val LIST_VIDEO_MORE_ADV_TYPE = "list_more_video"


    //列表图片广告
    const val LIST_IMG_ADV_TYPE = "list_img"
    const val LIST_IMG_MORE_ADV_TYPE = "list_more_img"


    //测速 分享
    const val SHARE_ADV_TYPE = "share"
    const val SHARE_ADV_MORE_TYPE = "share_more"

    /**
     * Reads only SPLASH_ADV_TYPE; no helper here reads SPLASH_MORE_ADV_TYPE.
     */
    fun getSpOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, SPLASH_ADV_TYPE)
    }

    fun getSpOrder(context: Context): Array<SMADVTypeEnum>? {
        return SMHolder.getInstance().getADVModeOrder(context, SPLASH_ADV_TYPE)
    }

    /**
     * Returns true if either key is open. The base key is queried only when the more key reports
     * false, so more=false and base=true gives true.
     */
    fun getMainInteractionOpen(context: Context): Boolean {
        var result =  SMHolder.getInstance().isOpen(context, MAIN_INTERACTION_MORE_ADV_TYPE)
        if (!result){
            result =  SMHolder.getInstance().isOpen(context, MAIN_INTERACTION_ADV_TYPE)
        }
        return result
    }

    /**
     * The base-key order is used only when the more-key lookup returns null. A non-null empty
     * array from the more key is returned as is.
     */
    fun getMainInteractionOrder(context: Context): Array<SMADVTypeEnum>? {
        return SMHolder.getInstance().getADVModeOrder(context, MAIN_INTERACTION_MORE_ADV_TYPE)?:SMHolder.getInstance().getADVModeOrder(context, MAIN_INTERACTION_ADV_TYPE)
    }

    /**
     * Uses FULLVIDEO_ADV_TYPE alone; FULLVIDEO_MORE_ADV_TYPE is not read here.
     */
    fun getFullVideoOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, FULLVIDEO_ADV_TYPE)
    }

    fun getFullVideoOrder(context: Context): Array<SMADVTypeEnum>? {
        return SMHolder.getInstance().getADVModeOrder(context, FULLVIDEO_ADV_TYPE)
    }

    /**
     * Uses the same null fallback as getMainInteractionOrder, going from HALFSCREEN_MORE_ADV_TYPE
     * to HALFSCREEN_ADV_TYPE.
     */
    fun getHalfScreenOrder(context: Context): Array<SMADVTypeEnum>? {
        return SMHolder.getInstance().getADVModeOrder(context, HALFSCREEN_MORE_ADV_TYPE)?:SMHolder.getInstance().getADVModeOrder(context, HALFSCREEN_ADV_TYPE)
    }


    /**
     * Queries LIST_VIDEO_MORE_ADV_TYPE, then LIST_VIDEO_ADV_TYPE only if that is false. The
     * AD_FEED keys are not read.
     */
    fun getADFeedOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, LIST_VIDEO_MORE_ADV_TYPE)
                || SMHolder.getInstance().isOpen(context, LIST_VIDEO_ADV_TYPE)
    }
}
