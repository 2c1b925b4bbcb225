/*
 * Describes the server's HTTP endpoints for Retrofit, each returning an RxJava Single of
 * HttpResult. The lazily built instance shares one OkHttp client, whose interceptor adds the
 * current user's token header to every request. The token is read from UserManager's stored user
 * at send time, so a new login applies without rebuilding the client. Bodies are converted with
 * Moshi, and the base URL is read from EnvConfigManager once, when the instance is first built.
 */
package com.torsavio.module.basecommon

import com.fenrano.api.UserManager
import com.squareup.moshi.Moshi
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.request.CoordinateRequest
import com.torsavio.module.basecommon.request.LoginRequest
import com.torsavio.module.basecommon.request.UpdateDriverClientRequest
import com.torsavio.module.basecommon.response.driver.DriverInfoEntity
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.torsavio.module.basecommon.response.driver.DriverWorkStatusResponse
import com.torsavio.module.basecommon.response.driver.StsResponse
import com.torsavio.module.basecommon.response.home.AdEntity
import com.torsavio.module.basecommon.response.home.HealthReportRuleResponse
import com.torsavio.module.basecommon.response.home.NavigationStateResponse
import com.torsavio.module.basecommon.response.home.TodaySummaryResponse
import com.torsavio.module.basecommon.response.home.ToolEntity
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.venus.library.baselibrary.config.EnvConfigManager
import com.venus.library.baselibrary.entity.UserEntity
import com.venus.library.baselibrary.http.HttpResult
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 服务端接口；请求头 token 为当前司机的登录凭证
 */
interface LxApi {

    /**
     * type selects the ad kind: 3 for the home banner, 2 for a popup.
     */
    @GET("ads")
    fun getAds(@Query("type") type: Int): Single<HttpResult<List<AdEntity>>>

    /**
     * The response's order fields become the current order through OrderEntityConverter.
     */
    @GET("driver/work-status")
    fun queryDriverWorkStatus(): Single<HttpResult<DriverWorkStatusResponse>>

    @GET("tools")
    fun queryTools(): Single<HttpResult<List<ToolEntity>>>

    /**
     * Read by UserManager.startTTSInitialization to decide whether the health prompt plays before
     * the dispatch prompt.
     */
    @GET("health/rule")
    fun queryHealthReportRule(): Single<HttpResult<HealthReportRuleResponse>>

    @GET("summary/today")
    fun getTodaySummary(): Single<HttpResult<TodaySummaryResponse>>

    /**
     * cityCode selects the city whose third-party navigation switch is returned.
     */
    @GET("navigation/state")
    fun queryNavigationEnableState(@Query("cityCode") cityCode: String): Single<HttpResult<NavigationStateResponse>>

    /**
     * Sends the push channel's client id for this driver.
     */
    @POST("driver/client-id")
    fun updateDriverClientId(@Body request: UpdateDriverClientRequest): Single<HttpResult<Any>>

    /**
     * page and size page through the message list.
     */
    @GET("messages")
    fun getMessageList(@Query("page") page: Int, @Query("size") size: Int): Single<HttpResult<List<MessageEntity>>>

    @GET("orders/current")
    fun currentOrders(): Single<HttpResult<OrderEntity>>

    /**
     * Starting and stopping work both send the driver's coordinates in a CoordinateRequest.
     */
    @POST("work/start")
    fun startWork(@Body request: CoordinateRequest): Single<HttpResult<Any>>

    @POST("work/stop")
    fun stopWork(@Body request: CoordinateRequest): Single<HttpResult<Any>>

    /**
     * Protocols keyed by an integer.
     */
    @GET("driver/protocol")
    fun getDriverProtocol(): Single<HttpResult<Map<Int, DriverProtocolResponse>>>

    @GET("driver/info")
    fun getDriverInfo(): Single<HttpResult<DriverInfoEntity>>

    /**
     * Fetched with a blocking call by GetUserInfoIntentService, which saves the result as the
     * session user.
     */
    @GET("user/info")
    fun getUserInfo(): Single<HttpResult<UserEntity>>

    /**
     * Temporary storage credentials; ConfigHelper takes the bucket name from them.
     */
    @GET("oss/sts")
    fun getSts(): Single<HttpResult<StsResponse>>

    /** 发送验证码；data 为该号码是否已注册 */
    @POST("login/code")
    fun sendLoginCode(@Body request: LoginRequest): Single<HttpResult<Boolean>>

    /**
     * Login and register return the user entity whose token the interceptor then sends.
     */
    @POST("login")
    fun login(@Body request: LoginRequest): Single<HttpResult<UserEntity>>

    @POST("login/register")
    fun register(@Body request: LoginRequest): Single<HttpResult<UserEntity>>

    /**
     * Changing the mobile number sends a LoginRequest without a code.
     */
    @POST("driver/mobile")
    fun updateMobile(@Body request: LoginRequest): Single<HttpResult<Any>>

    /** 日志服务：一条日志的全部内容 */
    @POST("logs")
    fun uploadLog(@Body contents: Map<String, String?>): Single<HttpResult<Any>>

    companion object {
        /** 程序唯一的接口实例，地址取自 EnvConfigManager */
        val instance: LxApi by lazy {
            // The interceptor reads the token for each request instead of capturing it once, so
            // requests made after a login or logout carry the current token.
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("token", UserManager.instance.user.token).build())
            }.build()
            // The base URL is fixed when this lazy block first runs. Later environment changes do
            // not reach the built instance.
            Retrofit.Builder()
                .baseUrl(EnvConfigManager.getBaseUrl())
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(LxApi::class.java)
        }
    }
}
