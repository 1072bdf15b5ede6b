/*
 * Groups ad placement settings into four nullable lists, one per ad format, where each entry
 * describes one SDK placement.
 */
package com.quarelix.modulebase.net.model

class TopOnBean {
    /**
     * All four lists stay null until filled, and outside code can read them but not reassign them.
     */
    var splash: List<AdInfo>? = null
        private set
    var reward: List<AdInfo>? = null
        private set
    var inters: List<AdInfo>? = null
        private set
    var feeds: List<AdInfo>? = null
        private set

    class AdInfo {
        var sdkType = 0
        var index = 0 //显示顺序
        var platform: String? = null //平台标识字符串
        var appId: String? = null //广告SDK的AppID
        var appKey: String? = null //广告SDK的AppKey
        var originPlacementId: String? = null //原始广告位id
        var topOnPlacementId: String? = null //topOn广告位id
        var tobidPlacementId: String? = null //竞价广告位id
        /**
         * Renders all eight fields by name, in declaration order.
         */
        override fun toString(): String {
            return "AdInfo(sdkType=$sdkType, index=$index, platform=$platform, appId=$appId, appKey=$appKey, originPlacementId=$originPlacementId, topOnPlacementId=$topOnPlacementId, tobidPlacementId=$tobidPlacementId)"
        }
    }
}
