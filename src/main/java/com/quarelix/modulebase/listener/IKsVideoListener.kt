/*
 * Video playback callbacks, each given an Int videoType so one listener can tell apart the videos
 * that raise events.
 */
package com.quarelix.modulebase.listener

 interface IKsVideoListener {

    /**
     * 播放开始时回调
     */
    fun onVideoStart(videoType: Int)

    /**
     * 播放完成时调用
     */
    fun onVideoComplete(videoType: Int)

    /**
     * 播放错误或点击关闭时调用
     */
    fun onVideoError(videoType: Int)

    /**
     * 点击恢复时回调
     */
    fun onVideoResume(videoType: Int)

    /**
     * 点击暂停时回调
     */
    fun onVideoPause(videoType: Int)

}
