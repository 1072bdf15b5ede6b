/*
 * Daily video quota and watched count, with a coin rate defaulting to zero.
 */
package com.quarelix.modulebase.net.model

data class VideoAtos(
    /**
     * 每日能观看视频
     */
    val dayMax: Int,
    /**
     * 每日已观看视频
     */
    val count: Int,
    /**
     * 1个atos可兑换多少金币
     */
    val coinNum: Double = 0.0
)
