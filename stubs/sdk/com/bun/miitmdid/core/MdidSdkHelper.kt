// Stand-in for the MIIT MSA device identifier SDK (com.bun.miitmdid), which no registry here serves: the OAID is
// made once per install, kept in the app's preferences, and handed to the listener before InitSdk returns 0.
package com.bun.miitmdid.core

import android.content.Context
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import java.util.UUID

object MdidSdkHelper {
    @JvmStatic
    fun InitSdk(context: Context, isLogOn: Boolean, listener: IIdentifierListener): Int {
        val prefs = context.getSharedPreferences("msa_stand_in", Context.MODE_PRIVATE)
        val oaid = prefs.getString("oaid", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("oaid", it).apply() }
        listener.OnSupport(true, object : IdSupplier {
            override fun getOAID() = oaid
        })
        return 0
    }
}
