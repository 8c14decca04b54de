/*
 * Declares Retrofit endpoints for registration, login, password changes, logout, account removal
 * and real-name certification. Every call is a suspend function, so it must run inside a
 * coroutine. Each returns the server's ApiResp envelope, and paths resolve against the base URL
 * the Retrofit instance is built with.
 */
package com.welmetec.zspeed.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthApi {
    @POST("member/register")
    suspend fun register(@Body body: RegisterReq): ApiResp<LoginData>

    @POST("member/login")
    suspend fun login(@Body body: LoginReq): ApiResp<LoginData>

    @POST("member/update-password")
    suspend fun changePwd(@Body body: ChangePasswordReq): ApiResp<Boolean>

    /**
     * Unlike register, login and smsLogin, which yield LoginData, this call yields LoginData2.
     */
    @POST("member/one-tap-login")
    suspend fun oneTapLogin(@Body body: OneTapLoginReq): ApiResp<LoginData2>

    @POST("member/sms-login")
    suspend fun smsLogin(@Body body: LoginSMSReq): ApiResp<LoginData>

    /**
     * Returns an Int payload, while the other account actions return Boolean or login data.
     */
    @POST("member/verify-and-send")
    suspend fun verifyAndSend(@Body body: SendCodeReq): ApiResp<Int>

    /**
     * Logout identifies itself only by macName, the same single field HeartbeatReq carries.
     */
    @POST("member/mobile-logout")
    suspend fun logout(@Body body: AppVerifyNodeReq): ApiResp<Boolean>

    @POST("member/reset-password")
    suspend fun reset(@Body body: RestPasswordReq): ApiResp<Boolean>

    // 注销
    @GET("member/user/logoff")
    suspend fun logoff(): ApiResp<Boolean>

    // 实名核身 创建认证
    @POST("member/cert")
    suspend fun cert(@Body body: CertReq): ApiResp<CertData>

    // 实名核身 结果查询
    @POST("member/cert-query")
    suspend fun certCheck(@Body body: CertCheckReq): ApiResp<Boolean>

    // 实名核身 创建认证
    @POST("member/ios-cert")
    suspend fun certInApp(@Body body: CertReq): ApiResp<CertData>

    // 实名核身 结果查询
    @POST("member/ios-cert-query")
    suspend fun certCheckInApp(@Body body: CertCheckReq): ApiResp<Boolean>

}
