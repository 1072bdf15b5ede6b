/*
 * Sharing setup whose profile strings default to empty, while the share list must always be
 * supplied.
 */
package com.quarelix.modulebase.net.model

data class ShareConfig(
    val avatar: String = "",
    val inviteCode: String = "",
    val nickName: String = "",
    val shareList: List<Share>
) {
    data class Share(
        val bgUrl: String = "",
        val description: String = "",
        val id: Int,
        val qrCodeUrl: String = ""
    )
}
