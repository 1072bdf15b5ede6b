package com.quarelix.modulebase.wx

/** Handed in by the caller that registers WxLoginReceiver. */
interface IWxApi {
    fun getAccessToken(code: String)
}
