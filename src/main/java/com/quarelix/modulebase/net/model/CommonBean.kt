/*
 * Declares empty model classes; none of them has fields or members.
 */
package com.quarelix.modulebase.net.model

class CommonBean {
    class Info
    class WxReading
}

class WxAccessToken

class WxUserInfo
