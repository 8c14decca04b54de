/*
 * Wraps the auth and user APIs so each call comes back as an ApiResult from safeApiCall, and keeps
 * the signed-in user and stored token in step with those results. Successful register, login and
 * oneTapLogin write the returned token to tokenStore and publish a new User on the user StateFlow.
 * profile refreshes that User without touching the token. logout and logoff clear both token and
 * user whatever the server answers, while key and existToken are read straight from tokenStore.
 */
package com.welmetec.zspeed.data

import com.welmetec.zspeed.di.AppModule
import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.network.AppVerifyNodeReq
import com.welmetec.zspeed.network.AuthApi
import com.welmetec.zspeed.network.CertCheckReq
import com.welmetec.zspeed.network.CertData
import com.welmetec.zspeed.network.CertReq
import com.welmetec.zspeed.network.ChangePasswordReq
import com.welmetec.zspeed.network.LoginData
import com.welmetec.zspeed.network.LoginData2
import com.welmetec.zspeed.network.LoginReq
import com.welmetec.zspeed.network.LoginSMSReq
import com.welmetec.zspeed.network.OneTapLoginReq
import com.welmetec.zspeed.network.ProfileDto
import com.welmetec.zspeed.network.RegisterReq
import com.welmetec.zspeed.network.RestPasswordReq
import com.welmetec.zspeed.network.SendCodeReq
import com.welmetec.zspeed.network.UserApi
import com.welmetec.zspeed.network.safeApiCall
import com.welmetec.zspeed.orZero
import com.welmetec.zspeed.util.ConsentPrefs
import com.welmetec.zspeed.util.DeviceUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UserRepository(private val auth: AuthApi, private val userApi: UserApi,
                      private val tokenStore: AppModule.TokenStore) {

    /**
     * Backing state for user, where null means no signed-in user; it starts null and returns to
     * null after logout, logoff or clearUser.
     */
    private val _user = MutableStateFlow<User?>(null)
    val user: StateFlow<User?> = _user.asStateFlow()

    val key: Flow<String?> = tokenStore.key
    val existToken: Flow<String?> = tokenStore.token

    suspend fun register(account: String, pwd: String, code: String, oneTapRegister: Boolean): ApiResult<LoginData> {
        // ConsentPrefs.channel is sent along with the form fields; on failure, token and user stay
        // as they were and the result is returned unchanged.
        val result = safeApiCall { auth.register(RegisterReq(account, pwd, code, oneTapRegister, ConsentPrefs.channel)) }
        if (result is ApiResult.Success) {
            tokenStore.setToken(result.data.token)
            tokenStore.setKey(result.data.token)
            _user.value = User(
                result.data.id,
                result.data.mobile,
                result.data.certStatus,
                result.data.coin,
                result.data.online,
                result.data.endTime
            )
        }
        return result
    }


    suspend fun profile(): ApiResult<ProfileDto> {
        val result = safeApiCall { userApi.profile() }
        if (result is ApiResult.Success) {
            // Unlike LoginData here, the profile fields are nullable, so mobile falls back to an
            // empty string and the numeric fields go through orZero before the User is built.
            _user.value = User(
                result.data.id,
                result.data.mobile ?: "",
                result.data.certStatus .orZero(),
                result.data.coin .orZero(),
                result.data.online,
                result.data.endTime.orZero()
            )
        }
        return result
    }


    suspend fun oneTapLogin(token: String, opToken: String, operator: String): ApiResult<LoginData2> {
        val result = safeApiCall { auth.oneTapLogin(OneTapLoginReq(token, opToken, operator)) }
        if (result is ApiResult.Success) {
            // A Success can still carry a non-blank code, and then nothing is stored and user
            // keeps its old value. The caller has to read code from the returned data to tell the
            // two cases apart.
            if(result.data.code.isNullOrBlank()) {
                tokenStore.setToken(result.data.token)
                tokenStore.setKey(result.data.token)
                _user.value = User(
                    result.data.id.orZero(),
                    result.data.mobile ?: "",
                    result.data.certStatus.orZero(),
                    result.data.coin .orZero(),
                    result.data.online,
                    result.data.endTime .orZero()
                )
            }
        }
        return result
    }

    suspend fun reset(phone: String, password: String, code: String):  ApiResult<Boolean> {
        return safeApiCall { auth.reset(
            RestPasswordReq(phone, password, code)
        ) }
    }

    suspend fun changePwd(oldPassword: String, password: String):  ApiResult<Boolean> {
        return safeApiCall { auth.changePwd(
            ChangePasswordReq(oldPassword, password)
        ) }
    }

    /**
     * When DeviceUtils.isSimulator() is true the request goes to auth.cert with type "FACE_SDK",
     * otherwise to auth.certInApp with an empty type; certCheck below picks its endpoint by the
     * same test.
     */
    suspend fun cert(name: String, no: String): ApiResult<CertData> = safeApiCall {
        if(DeviceUtils.isSimulator()) auth.cert(CertReq(name, no, "FACE_SDK")) else auth.certInApp(CertReq(name, no, "")) }

    suspend fun certCheck(certifyId: String):  ApiResult<Boolean> = safeApiCall {
        if(DeviceUtils.isSimulator()) auth.certCheck(CertCheckReq(certifyId)) else auth.certCheckInApp(CertCheckReq(certifyId)) }

    /**
     * scene defaults to "user-sms-login" when the caller gives none.
     */
    suspend fun verifyAndSend(phone: String, validate: String, scene: String = "user-sms-login"):  ApiResult<Int> {
        return safeApiCall { auth.verifyAndSend(
            SendCodeReq(phone, validate, scene)
        ) }
    }

    suspend fun login(account: String, pwd: String, isPasswordLogin: Boolean):  ApiResult<LoginData> {
        val result = safeApiCall {
            // When isPasswordLogin is false, pwd is sent in the second slot of LoginSMSReq, the
            // same position the password takes in LoginReq.
            if(isPasswordLogin) auth.login(LoginReq(account, pwd)) else auth.smsLogin(LoginSMSReq(account, pwd))
        }
        if (result is ApiResult.Success) {
            tokenStore.setToken(result.data.token)
            tokenStore.setKey(result.data.token)
            _user.value = User(
                result.data.id,
                result.data.mobile,
                result.data.certStatus,
                result.data.coin,
                result.data.online,
                result.data.endTime
            )
        }
        return result
    }

    /** Forgets the user once the token is gone (a forced logout clears only the token). */
    fun clearUser() { _user.value = null }

    suspend fun logoff():  ApiResult<Boolean> {
        val result = safeApiCall {
            auth.logoff()
        }
        // Token and user are cleared after the call even when it failed, so the app ends logged
        // out regardless of the server's answer.
        tokenStore.setToken(null)
        _user.value = null
        return result
    }

    /**
     * Same teardown as logoff, but the request carries macName inside an AppVerifyNodeReq.
     */
    suspend fun logout(macName: String):  ApiResult<Boolean> {
        val result = safeApiCall {
            auth.logout(
                AppVerifyNodeReq(macName)
            )
        }
        tokenStore.setToken(null)
        _user.value = null
        return result
    }

}
