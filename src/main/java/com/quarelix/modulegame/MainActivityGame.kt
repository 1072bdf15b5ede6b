package com.quarelix.modulegame

import com.quarelix.modulebase.base.BaseWebActivity
import com.quarelix.modulegame.webview.JsInterface

/** The game centre: its page (setting game_center_url) with the JsInterface bridge. */
class MainActivityGame : BaseWebActivity() {

    override fun getJsInterface(): Any = JsInterface(this, null)

    override fun initTitle(): Any? = getString(R.string.app_name)

    override fun initData() {
        load(getString(R.string.game_center_url))
    }
}
