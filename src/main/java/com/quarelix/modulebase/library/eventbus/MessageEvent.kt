/*
 * Event with a string tag in msg and an optional payload in obj; the companion holds the tag
 * values, and toString prints both fields.
 */
package com.quarelix.modulebase.library.eventbus

open class MessageEvent(val msg: String) {

    /* 事件爆炸的情况下，用来区分不同的事件*/
    companion object {

        const val GAME_NOTIFY_COMMON = "game_notify_common" //通知游戏共用事件
        const val GAME_NOTIFY_WX_READING = "game_notify_wx_reading" //通知游戏微信读书事件
        const val REQUEST_PERMISSION_WRITE_FROM_JS_INTERFACE = "request_permission_write_from_js_interface" //请求存储权限事件

        /**
         * Unlike the other constants this one is an Int, so it cannot be passed as msg.
         */
        const val GAME_NOTIFY_COMMON_XN = 1 //新年事件
        const val CORAL_NOTIFY_APP_LIST = "coral_notify_app_list"
        const val CORAL_TASK_ERROR = "coral_task_error"
        const val CORAL_TASK_SUCCESS = "coral_task_success"
    }

    /**
     * Mutable and untyped, so receivers must cast it to whatever type the sender stored.
     */
    var obj: Any? = null

    override fun toString(): String {
        return "MessageEvent(msg='$msg', obj=$obj)"
    }


}
