// Stand-in for the GDT ad SDK's hybrid landing page (com.qq.e), an ad service that is not rebuilt here:
// loadUrl reports onLoadFinished and onPageShow, or onError for a blank address or an SDK without an app id.
package com.qq.e.ads.hybrid

import android.app.Activity
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.util.AdError

class HybridADSetting {
    var title: String? = null
        private set

    fun title(title: String?): HybridADSetting {
        this.title = title
        return this
    }
}

interface HybridADListener {
    fun onClose()
    fun onLoadFinished()
    fun onError(error: AdError?)
    fun onPageShow()
}

class HybridAD(val activity: Activity, val setting: HybridADSetting, private val listener: HybridADListener) {
    fun loadUrl(url: String?) {
        when {
            GDTAdSdk.appId.isNullOrBlank() -> listener.onError(AdError(4001, "GDTAdSdk is not initialised"))
            url.isNullOrBlank() -> listener.onError(AdError(4002, "the page address is blank"))
            else -> {
                listener.onLoadFinished()
                listener.onPageShow()
            }
        }
    }
}
