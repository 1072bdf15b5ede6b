// Stand-in for the MIIT MSA device identifier SDK (com.bun.miitmdid), which no registry here serves.
package com.bun.miitmdid.interfaces

interface IIdentifierListener {
    fun OnSupport(isSupported: Boolean, supplier: IdSupplier?)
}

interface IdSupplier {
    fun getOAID(): String?
}
