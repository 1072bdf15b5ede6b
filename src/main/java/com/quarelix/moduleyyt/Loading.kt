/*
 * Shows and hides one loading dialog with a transparent background, posting both actions to the
 * main thread so they may be called from any thread. show acts only for a non-finishing Activity
 * context and replaces the stored dialog reference. hide dismisses the last stored dialog if it is
 * showing, and exceptions in either are ignored.
 */
package com.quarelix.moduleyyt

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper

object Loading {
    private var mLoadingDialog: AlertDialog? = null

    @Synchronized
    fun show(context: Context) {
        Handler(Looper.getMainLooper()).post {
            try {
                (context as? Activity)?.let {
                    if (!it.isFinishing) {
                        mLoadingDialog = AlertDialog.Builder(context).setView(R.layout.v_dialog_loading).create()
                        mLoadingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) //去掉dialog外围背景，需要在Show前设置
                        mLoadingDialog?.show()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    @Synchronized
    fun hide() {
        Handler(Looper.getMainLooper()).post {
            try {
                mLoadingDialog?.takeIf { it.isShowing }?.dismiss()
            } catch (e: Exception) {
            }
        }
    }
}
