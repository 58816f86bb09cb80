package com.elranex.measure

/**
 * Measuring stages in order: while getting the distance, after it, while getting the height, after
 * it.
 */
enum class StepsEnum{
    /*获取距离中*/
    GET_DISTANCE,

    /*获取距离后*/
    DISTANCE_AFTER,

    /*获取高度中*/
    GET_HEIGHT,

    /*获取高度后*/
    HEIGHT_AFTER,
}
