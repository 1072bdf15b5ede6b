/*
 * Builds the Retrofit ApiService once, on first use of service, with Gson bodies and RxJava 3
 * calls. The base URL is read through BaseApplication.mInstance, so the first use must come after
 * Application.onCreate.
 */
package com.quarelix.modulebase.net

import com.quarelix.modulebase.R
import com.quarelix.modulebase.base.BaseApplication
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object Api {

    /** The game-box server; its base address is the setting game_box_base_url. */
    val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BaseApplication.mInstance.getString(R.string.game_box_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
