/*
 * Describes one app release: url and versionCode can change, while the other fields are fixed
 * after construction.
 */
package com.quarelix.modulebase.net.model

data class VersionInfo(
    /**
     * id
     */
    val id: Int,
    /**
     * 更新说明
     */
    val info: String,
    /**
     * 系统
     */
    val os: Int,
    /**
     * 更新类型
     */
    val updateType: Int,
    /**
     * 更新地址
     */
    var url: String,
    /**
     * 版本号
     */
    var versionCode: Int,
    /**
     * 版本名称
     */
    val versionName: String
)
