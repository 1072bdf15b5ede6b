// Stand-in for the WindMill ad SDK (com.windmill.sdk), an ad service that is not rebuilt here.
package com.windmill.sdk.models

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.windmill.sdk.WindMillError

class AdInfo(val placementId: String)

/** What the reward and interstitial ads share: a load after a post to the main thread, then one show. */
abstract class WMFullScreenAd(private val placementId: String) {
    var isReady = false
        private set

    protected abstract fun loaded(error: WindMillError?, placementId: String)
    protected abstract fun played(info: AdInfo)
    protected abstract fun failed(error: WindMillError, placementId: String)

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            if (placementId.isEmpty()) {
                loaded(WindMillError(600100, "the placement id is empty"), placementId)
            } else {
                isReady = true
                loaded(null, placementId)
            }
        }
    }

    fun show(activity: Activity, options: HashMap<String, String>?) {
        if (!isReady) return failed(WindMillError(600200, "the ad is not ready"), placementId)
        isReady = false
        played(AdInfo(placementId))
    }
}
