/*
 * User profile plus access token; account is typed Any, so any value fits.
 */
package com.quarelix.modulebase.net.model

data class UserInfo(
    val account: Any,
    val avatar: String,
    val gender: Int,
    val id: Int,
    /**
     * 昵称
     */
    val nickName: String,
    val phone: String,
    /**
     * 访问令牌
     */
    val token: String
)
