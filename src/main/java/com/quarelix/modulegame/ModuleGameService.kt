/*
 * ARouter provider that other modules use to open games and to start app downloads. startGame
 * decides by appId. With no appId, it opens the URL and title in GameWebActivity. With an appId,
 * it initialises the GDT SDK with that id and loads the URL in a HybridAD page, showing any error
 * as a toast. Both paths run on the caller's UI thread.
 */
package com.quarelix.modulegame

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.quarelix.modulebase.base.BaseApplication
import com.quarelix.modulebase.base.BaseWebActivity
import com.quarelix.modulebase.library.arout.ARoutTable
import com.quarelix.modulebase.library.arout.IModuleGameService
import com.quarelix.modulegame.webview.JsInterface
import com.qq.e.ads.hybrid.HybridAD
import com.qq.e.ads.hybrid.HybridADListener
import com.qq.e.ads.hybrid.HybridADSetting
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.util.AdError
import com.socks.library.KLog

@Route(path = ARoutTable.GAME_PROVIDER)
class ModuleGameService : IModuleGameService {

    override fun init(application: Context?) {
        KLog.d("", "--------------")
    }

    override fun downloadApp(context: Context, accountId: String) {
        // Does nothing unless the context is a MainActivityGame; the bridge is built without an ad
        // callback.
        val gameWebActivity = (context as? MainActivityGame) ?: return
        JsInterface(gameWebActivity, null).downloadApp(accountId)
    }

    override fun startGame(act: Activity, gameUrl: String, title: String?, appId: String?) {
        KLog.d("", "$appId, $title, $gameUrl")
        act.runOnUiThread {
            // TextUtils.isEmpty treats null and "" the same, so either one sends the game to the
            // plain web activity.
            if (TextUtils.isEmpty(appId)) {
                val intent = Intent(act, GameWebActivity::class.java)
                intent.putExtra(BaseWebActivity.EXTRA_LOAD_TITLE, title)
                intent.putExtra(BaseWebActivity.EXTRA_LOAD_URL, gameUrl)
                act.startActivity(intent)
                return@runOnUiThread
            }
            // The SDK is initialised on each call that has an appId, using the application
            // instance and before the hybrid page is created.
            GDTAdSdk.init(BaseApplication.mInstance, appId)

            val setting = HybridADSetting()
            setting.title(title) // 设置广告落地页自定义标题
            val hybridListener = object : HybridADListener {
                override fun onClose() {
                }

                override fun onLoadFinished() {
                }

                override fun onError(error: AdError?) {
                    Toast.makeText(act, error?.errorMsg, Toast.LENGTH_SHORT).show()
                }

                override fun onPageShow() {
                }
            }

            val hybridAD = HybridAD(act, setting, hybridListener)
            // 设置广告落地页面地址
            hybridAD.loadUrl(gameUrl)
        }
    }

}
