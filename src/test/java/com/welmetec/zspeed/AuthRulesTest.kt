package com.welmetec.zspeed

import com.welmetec.zspeed.data.UserRepository
import com.welmetec.zspeed.di.AppModule
import com.welmetec.zspeed.login.LoginAction
import com.welmetec.zspeed.network.ApiResp
import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.network.AuthApi
import com.welmetec.zspeed.network.UserApi
import com.welmetec.zspeed.network.launchApi
import com.welmetec.zspeed.network.safeApiCall
import com.welmetec.zspeed.stub.backend.BackendStub
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The sign-in rules under the screens: result mapping, the stored token and key, local sign-out. */
@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {
    private val backend = BackendStub().apply { start() }
    private val store = AppModule.TokenStore(RuntimeEnvironment.getApplication())
    private val repo = AppModule.run {
        System.setProperty("zspeed.api.base", backend.baseUrl)
        val client = provideOkHttp(AppModule.AuthInterceptor(AppModule.TokenProvider(store), AppModule.LogoutManager(store)), provideLogging())
        val retrofit = provideRetrofit(client, provideMoshi())
        UserRepository(retrofit.create(AuthApi::class.java), retrofit.create(UserApi::class.java), store)
    }
    private var stopped = false

    @After
    fun stop() { if (!stopped) backend.stop() }

    private fun stored() = runBlocking { store.token.first() to store.key.first() }

    @Test
    fun resultMappingAndLoginActionCodes() = runBlocking {
        assertEquals(ApiResult.Success(5), safeApiCall { ApiResp(0, 5, null) })
        assertEquals(ApiResult.Error(0, "请求失败"), safeApiCall { ApiResp<Int>(0, null, null) })
        assertEquals(ApiResult.Error(1, "验证码错误"), safeApiCall { ApiResp<Int>(1, null, "验证码错误") })
        assertEquals(ApiResult.Error(-1, "down"), safeApiCall<Int> { throw IOException("down") })
        assertEquals(ApiResult.Error(-1, "网络异常，请稍后重试"), safeApiCall<Int> { throw IOException() })
        val seen = mutableListOf<Any>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        launchApi(scope, { ApiResult.Success(1) }, { seen += it }, { c, m -> seen += "$c $m" })
        launchApi<Int>(scope, { ApiResult.Error(7, "no") }, { seen += it }, { c, m -> seen += "$c $m" })
        launchApi(scope, { ApiResult.Success(2) }, { error("in callback") }, { c, m -> seen += "$c $m" })
        assertEquals(listOf(1, "7 no", "-1 网络错误，请稍后重试"), seen)
        assertEquals(listOf(LoginAction.REGISTER, LoginAction.LOGIN, LoginAction.ERR, LoginAction.ERR),
            listOf(0, 1, -1, 9).map(LoginAction::fromCode))
    }

    @Test
    fun everySignInKeepsTokenAndKeyEqual() = runBlocking {
        backend.addMember("13600000001", "abc12345")
        val login = repo.login("13600000001", "abc12345", true) as ApiResult.Success
        assertEquals(login.data.token to login.data.token, stored())
        repo.verifyAndSend("13600000002", "13600000002".take(6).md5())
        val reg = repo.register("13600000002", "abc12345", backend.smsCodes["13600000002"]!!.code, false) as ApiResult.Success
        assertEquals(reg.data.token to reg.data.token, stored())
        val tap = repo.oneTapLogin("mobile:13600000001", "op", "CMCC") as ApiResult.Success
        assertEquals(tap.data.token to tap.data.token, stored())
        // A number not yet registered gets a code to register with; nothing is stored.
        val fresh = repo.oneTapLogin("mobile:13600000003", "op", "CMCC") as ApiResult.Success
        assertNotNull(fresh.data.code)
        assertEquals(tap.data.token to tap.data.token, stored())
        assertEquals("13600000001", repo.user.value?.mobile)
    }

    @Test
    fun logoutAndLogoffClearLocallyWhenServerUnreachable() = runBlocking {
        backend.addMember("13600000001", "abc12345")
        repo.login("13600000001", "abc12345", true)
        backend.stop().also { stopped = true }
        assertEquals(-1, (repo.logout("mac") as ApiResult.Error).code)
        assertNull(stored().first)
        assertNull(repo.user.value)
        store.setToken("t")
        assertEquals(-1, (repo.logoff() as ApiResult.Error).code)
        assertNull(stored().first)
    }
}
