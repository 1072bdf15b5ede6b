/*
 * Holds the server's envelope: a status code, an optional message and optional data.
 */
package com.quarelix.modulebase.net.model

class BaseResp<T>(val code: Int, val msg: String?, val data: T?) {
    companion object {
        const val CODE_SUCCESS = 200
    }
}
