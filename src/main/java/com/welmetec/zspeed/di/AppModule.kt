/*
 * Wires the app's session storage and networking into Hilt's singleton component. A preferences
 * DataStore holds a token and a key. TokenProvider keeps an in-memory copy of the token so that
 * AuthInterceptor can read it synchronously on OkHttp threads. Each request gets a Bearer header
 * when a token is cached, and a response carrying the header "exit" set to "1" clears the stored
 * token through LogoutManager, which then broadcasts the reason. Retrofit uses Moshi over this
 * OkHttp client, and the API interfaces and repositories are built from that Retrofit instance.
 */
package com.welmetec.zspeed.di

import android.content.Context

import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.welmetec.zspeed.BuildConfig
import com.welmetec.zspeed.data.LineRepository
import com.welmetec.zspeed.data.UpdateRepository
import com.welmetec.zspeed.data.UserRepository
import com.welmetec.zspeed.network.AuthApi
import com.welmetec.zspeed.network.LinesApi
import com.welmetec.zspeed.network.OrderApi
import com.welmetec.zspeed.network.UpdateApi
import com.welmetec.zspeed.network.UserApi
import com.welmetec.zspeed.util.ApkDownloader
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * The delegate creates one DataStore per process for the file "app_prefs", and every
     * TokenStore reads and writes through it.
     */
    private val Context.dataStore by preferencesDataStore(name = "app_prefs")

    @Singleton
    class TokenStore @Inject constructor(
        @ApplicationContext private val context: Context
    ) {
        companion object {
            private val TOKEN_KEY = stringPreferencesKey("token")
            private val KEY = stringPreferencesKey("key")
        }

        val key: Flow<String?> = context.dataStore.data.map { it[KEY] }
        val token: Flow<String?> = context.dataStore.data.map { it[TOKEN_KEY] }

        // A null argument removes the entry instead of storing a value, so the token flow then
        // emits null.
        suspend fun setToken(t: String?) {
            context.dataStore.edit { if (t == null) it.remove(TOKEN_KEY) else it[TOKEN_KEY] = t }
        }

        suspend fun setKey(t: String?) {
            context.dataStore.edit { if (t == null) it.remove(KEY) else it[KEY] = t }
        }
    }

    class TokenProvider @Inject constructor(
        tokenStore: TokenStore
    ) {
        /**
         * Volatile makes the write from the IO collector visible to the OkHttp threads that call
         * getToken.
         */
        @Volatile
        private var cached: String? = null

        /**
         * The field starts null and stays null until the first DataStore emission arrives, so
         * requests sent before then carry no Authorization header.
         */
        init {
            CoroutineScope(Dispatchers.IO).launch {
                tokenStore.token.collect { cached = it }
            }
        }

        fun getToken(): String? = cached
    }

    @Singleton
    class LogoutManager @Inject constructor(
        private val tokenStore: TokenStore
    ) {
        /**
         * With no replay and no buffer, an event emitted while nobody collects is lost, and emit
         * suspends until the current subscribers take it.
         */
        private val _events = MutableSharedFlow<Int>()
        val events: SharedFlow<Int> = _events

        suspend fun logout(reason: Int) {
            // The token is cleared before the event is emitted, so listeners that react to it
            // already find no stored token.
            tokenStore.setToken(null)
            _events.emit(reason)
        }
    }

    class AuthInterceptor @Inject constructor(
        private val tokenProvider: TokenProvider,
        private val logoutManager: LogoutManager
    ) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val req = chain.request().newBuilder().apply {
                // The token is read once per request from the cached copy and never directly from
                // DataStore.
                val t = tokenProvider.getToken()
                if (t != null) addHeader("Authorization", "Bearer $t")
                addHeader("Connection", "close")
            }.build()
            val resp = chain.proceed(req)
            // The server requests a forced logout with the "exit" response header
            val exit = resp.header("exit")
            // Only the exact value "1" triggers a logout, and a missing header gives null. The
            // response is returned unchanged, and the logout runs in a separate coroutine so
            // intercept does not suspend.
            if (exit == "1") {
                GlobalScope.launch { logoutManager.logout(1) }
            }
            return resp
        }
    }

    @Provides @Singleton
    fun provideLogging(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        // Bodies (passwords, issued tokens) are logged in debug builds only.
        logging.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        // The Authorization value is masked even when whole bodies are logged.
        logging.redactHeader("Authorization")
        return logging
    }

    @Provides @Singleton
    fun provideOkHttp(authInterceptor: AuthInterceptor, logging: HttpLoggingInterceptor): OkHttpClient {
        // Application interceptors run in the order they are added, so the logger sees the headers
        // AuthInterceptor has already added.
        return OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(logging)
            .retryOnConnectionFailure(true)
            .build()
    }

    @Provides @Singleton
    fun provideMoshi(): Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /**
     * The base URL comes from a system property and falls back to the built-in default. Retrofit
     * rejects a base URL that does not end in "/", so an overriding value must keep the trailing
     * slash.
     */
    @Provides @Singleton
    fun provideRetrofit(ok: OkHttpClient, moshi: Moshi): Retrofit =
        Retrofit.Builder()
            .baseUrl(System.getProperty("zspeed.api.base", "https://api.service.example/app-api/"))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(ok)
            .build()

    @Provides @Singleton fun provideAuthApi(r: Retrofit): AuthApi = r.create(AuthApi::class.java)
    @Provides @Singleton fun provideUserApi(r: Retrofit): UserApi = r.create(UserApi::class.java)
    @Provides @Singleton fun provideLinesApi(r: Retrofit): LinesApi = r.create(LinesApi::class.java)
    @Provides @Singleton fun provideOrderApi(r: Retrofit): OrderApi = r.create(OrderApi::class.java)
    @Provides @Singleton fun provideUpdateApi(r: Retrofit): UpdateApi = r.create(UpdateApi::class.java)

    @Provides @Singleton
    fun provideUserRepository(auth: AuthApi, user: UserApi, tokenStore: TokenStore): UserRepository =
        UserRepository(auth, user, tokenStore)

    @Provides @Singleton
    fun provideLineRepository(lines: LinesApi): LineRepository = LineRepository(lines)

    @Provides @Singleton
    fun provideUpdateRepository(update: UpdateApi): UpdateRepository = UpdateRepository(update)

    /**
     * This binding has no scope, so each injection point gets a new ApkDownloader.
     */
    @Provides
    fun provideApkDownloader(
        @ApplicationContext context: Context
    ): ApkDownloader = ApkDownloader(context)
}
