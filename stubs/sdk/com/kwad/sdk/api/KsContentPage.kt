// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api), a content service that can't be had here: the page's
// fragment shows its current item and reports it to the videoListener as started when resumed, paused when paused.
package com.kwad.sdk.api

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class KsContentPage(val scene: KsScene) {
    var videoListener: VideoListener? = null
    val fragment = ContentFragment().also { it.page = this }

    class ContentItem(val position: Int, val materialType: Int) {
        override fun toString() = "ContentItem(position=$position, materialType=$materialType)"
    }

    interface VideoListener {
        fun onVideoPlayStart(item: ContentItem)
        fun onVideoPlayPaused(item: ContentItem)
        fun onVideoPlayResume(item: ContentItem)
        fun onVideoPlayCompleted(item: ContentItem)
        fun onVideoPlayError(item: ContentItem, what: Int, extra: Int)
    }

    class ContentFragment : Fragment() {
        lateinit var page: KsContentPage
        var currentItem = ContentItem(0, 1)

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply { text = currentItem.toString() }

        override fun onResume() {
            super.onResume()
            page.videoListener?.onVideoPlayStart(currentItem)
        }

        override fun onPause() {
            page.videoListener?.onVideoPlayPaused(currentItem)
            super.onPause()
        }
    }
}
