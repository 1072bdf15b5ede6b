/*
 * Retrofit endpoints, each returning an RxJava3 Observable of the parsed response. Most use paths
 * relative to the configured base URL and parse into BaseResp<T>. The WeChat OAuth calls use
 * absolute URLs that override the base URL and parse the bare model. The two video calls are POSTs
 * with no body parameter, so Retrofit sends an empty body and the token header is their only
 * input.
 */
package com.quarelix.modulebase.net

import android.util.ArrayMap

import com.quarelix.modulebase.net.model.BaiDuEntity
import com.quarelix.modulebase.net.model.BaseResp
import com.quarelix.modulebase.net.model.CommonBean
import com.quarelix.modulebase.net.model.ShareConfig
import com.quarelix.modulebase.net.model.TopOnBean
import com.quarelix.modulebase.net.model.UserInfo
import com.quarelix.modulebase.net.model.VersionInfo
import com.quarelix.modulebase.net.model.VideoAtos
import com.quarelix.modulebase.net.model.WxAccessToken
import com.quarelix.modulebase.net.model.WxUserInfo

import io.reactivex.rxjava3.core.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

 interface ApiService {

    /**
     * The os filter is fixed in the path's query string, so this call takes no parameters.
     */
    @GET("game/gamebox/info/version?os=1")
    fun checkVersion(): Observable<BaseResp<VersionInfo>>

    /**
     * The configured converter serializes the map, and every call of this method sends the fixed
     * Domain-Name header.
     */
    @POST("game/idiom/gameConst/broadcast")
    @Headers("Domain-Name: tmp")
    fun commonInfo(@Body params: Map<String, Int>): Observable<BaseResp<CommonBean.Info>>

    @GET("game/gamebox/info/shareConfig")
    fun shareConfig(@Header("token") token: String): Observable<BaseResp<ShareConfig>>

    @POST("game/idiom/notify/coral")
    fun reportCoralTask(@Body params: Map<String, Any>): Observable<BaseResp<Any>>

    //微信读书
    @GET("api/index/RedisTask/getAppletsParam")
    @Headers("Domain-Name: wxRead")
    fun getAppletsParam(): Observable<BaseResp<CommonBean.WxReading>>

    // new 登录接口集
    @POST("game/gamebox/userLogin/atosLogin")
    fun atosLogin(@Body params: RequestBody): Observable<BaseResp<UserInfo>>

    /**
     * The login-family calls take a prebuilt RequestBody, which Retrofit sends unchanged without
     * the converter; update also needs the token header.
     */
    @POST("game/gamebox/userLogin/update")
    fun update(@Header("token") token: String, @Body params: RequestBody): Observable<BaseResp<UserInfo>>

    @POST("game/gamebox/userLogin/wxLogin")
    fun wxLogin(@Body params: RequestBody): Observable<BaseResp<UserInfo>>

    @POST("game/gamebox/userLogin/register")
    fun register(@Body params: RequestBody): Observable<BaseResp<UserInfo>>

    //微信 api
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token?grant_type=authorization_code")
    fun wxGetAccessToken(@Query("code") code: String, @Query("appid") appid: String = "YOUR_WX_APP_ID", @Query("secret") secret: String = "YOUR_WX_APP_SECRET"): Observable<WxAccessToken>

    /**
     * The parameter named code is sent as refresh_token; as in the access-token call, appid has a
     * Kotlin default, so Kotlin callers may omit it.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/refresh_token?grant_type=refresh_token")
    fun wxRefreshAccessToken(@Query("refresh_token") code: String, @Query("appid") appid: String = "YOUR_WX_APP_ID"): Observable<WxAccessToken>

    /**
     * Parses straight into WxUserInfo with no BaseResp envelope, using the access token and openid
     * taken from WxAccessToken.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    fun wxGetUserInfo(@Query("access_token") accessToken: String, @Query("openid") openId: String): Observable<WxUserInfo>

    //广告视频
    @POST("game/gamebox/video/atos")
    fun videoAtos(@Header("token") token: String): Observable<BaseResp<VideoAtos>>

    //查询广告视频
    @POST("game/gamebox/video/status")
    fun videoStatus(@Header("token") token: String): Observable<BaseResp<VideoAtos>>

    //百度安全
    @GET("/ssp/1/sspservice/appadpos/app/adpos/create")
    @Headers("Domain-Name: near")
    fun getBaiDuId(@HeaderMap map: ArrayMap<String, String>): Observable<BaseResp<BaiDuEntity>>

    /**
     * A leading slash makes Retrofit resolve from the host root and drop any path in the base URL,
     * and the GET above does the same; Retrofit rejects a null key or value in the header map.
     */
    @POST("/ssp/1/sspservice/appadpos/app/adpos/create")
    @Headers("Domain-Name: near")
    fun postBaiDuId(@HeaderMap map: ArrayMap<String, String>, @Body params: RequestBody): Observable<BaseResp<BaiDuEntity>>

    //topon placementId
    @GET("game/gamebox/info/getAllAds")
    fun getPlacementId(): Observable<BaseResp<TopOnBean>>

}
