// Stand-in for the GDT ad SDK (com.qq.e), an ad service that is not rebuilt here: init keeps the app id.
package com.qq.e.comm.managers

import android.content.Context

object GDTAdSdk {
    var appId: String? = null
        private set

    @JvmStatic
    fun init(context: Context, appId: String?) {
        this.appId = appId
    }
}
