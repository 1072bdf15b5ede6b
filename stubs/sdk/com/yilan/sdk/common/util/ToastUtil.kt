// Stand-in for the Yilan SDK's ToastUtil (com.yilan.sdk.common.util), which no registry here serves: a Toast.
package com.yilan.sdk.common.util

import android.content.Context
import android.widget.Toast

object ToastUtil {
    fun show(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
