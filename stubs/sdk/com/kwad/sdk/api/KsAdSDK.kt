// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api), a content service that can't be had here.
package com.kwad.sdk.api

import android.content.Context

class SdkConfig private constructor(val appId: String, val appName: String) {
    class Builder {
        private var appId = ""
        private var appName = ""
        private var showNotification = false
        private var debug = false

        fun appId(appId: String) = apply { this.appId = appId }
        fun appName(appName: String) = apply { this.appName = appName }
        fun showNotification(show: Boolean) = apply { showNotification = show }
        fun debug(debug: Boolean) = apply { this.debug = debug }
        fun build() = SdkConfig(appId, appName)
    }
}

class KsScene private constructor(val posId: Long) {
    class Builder(private val posId: Long) {
        fun build() = KsScene(posId)
    }
}

object KsAdSDK {
    var config: SdkConfig? = null
        private set

    fun init(context: Context, config: SdkConfig): Boolean {
        this.config = config
        return true
    }

    fun getLoadManager() = KsLoadManager

    object KsLoadManager {
        fun loadContentPage(scene: KsScene) = KsContentPage(scene)
    }
}
