/*
 * Declares the two game actions that other modules reach through an ARouter provider: app download
 * and game start.
 */
package com.quarelix.modulebase.library.arout

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IModuleGameService : IProvider {

    fun downloadApp(context: Context, accountId: String)

    fun startGame(act: Activity, gameUrl: String, title: String?, appId: String?)
}
