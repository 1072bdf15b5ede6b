// Stand-in for the WindMill ad SDK (com.windmill.sdk), an ad service that is not rebuilt here.
package com.windmill.sdk

class WindMillError(val errorCode: Int, val message: String) {
    override fun toString() = "WindMillError($errorCode, $message)"
}
