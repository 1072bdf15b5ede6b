/*
 * Adapts an RxJava observer of BaseResp envelopes to two callbacks. A success code with null data
 * still goes to onError, with that code and the message, or "" when the message is null.
 */
package com.quarelix.modulebase.net.model

import com.socks.library.KLog
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

/** The success code hands data to onSuccess; any other code, or a failed request, goes to onError. */
abstract class BaseObserver<T : Any> : Observer<BaseResp<T>> {

    abstract fun onSuccess(data: T)

    open fun onError(errCode: Int, errMsg: String) {
        KLog.e("", "$errCode, $errMsg")
    }

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(resp: BaseResp<T>) {
        val data = resp.data
        if (resp.code == BaseResp.CODE_SUCCESS && data != null) onSuccess(data)
        else onError(resp.code, resp.msg ?: "")
    }

    override fun onError(e: Throwable) {
        // An HTTP error passes its status code; any other failure, such as a refused connection,
        // passes CODE_NETWORK (-1) with the message or, if none, the throwable's text.
        onError(if (e is HttpException) e.code() else CODE_NETWORK, e.message ?: e.toString())
    }

    override fun onComplete() {}

    companion object {
        const val CODE_NETWORK = -1
    }
}
