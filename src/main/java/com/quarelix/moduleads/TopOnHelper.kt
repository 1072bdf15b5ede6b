/*
 * Declares the callback that ad code uses to report an ad's start, success or error, by ad type
 * and placement.
 */
package com.quarelix.moduleads

object TopOnHelper {

    /** adType is "type_reward", "type_inters", ... */
    interface ListenerCallback {
        fun start(adType: String, placementId: String)
        fun success(adType: String, placementId: String)
        fun error(adType: String, placementId: String, error: String)
    }
}
