/*
 * Fills the native ad's view: createView makes a vertical layout of two empty text views, and
 * renderAdView writes the title and the description into them by child index.
 */
package com.quarelix.moduleads.tobid

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.windmill.sdk.natives.WMNativeAdData
import com.windmill.sdk.natives.WMNativeAdRender

/** The native ad's view: its title over its description. */
class NativeToBidRender : WMNativeAdRender<View> {

    override fun createView(context: Context, adPatternType: Int): View =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context))
            addView(TextView(context))
        }

    /**
     * Expects the layout that createView returned; any other view fails the casts.
     */
    override fun renderAdView(view: View, adData: WMNativeAdData) {
        val layout = view as LinearLayout
        (layout.getChildAt(0) as TextView).text = adData.title
        (layout.getChildAt(1) as TextView).text = adData.desc
    }
}
