/*
 * Sets up third-party SDKs once per process at start-up: the chat SDK first, then the install
 * channel is read into ConsentPrefs.channel, falling back to "official", where AppRoot later reads
 * it for the update check. The verify service is set up on every launch. The stored
 * privacy-consent flag, read with runBlocking so onCreate waits on it, gates analytics init and
 * the crash custom info.
 */
package com.welmetec.zspeed

import android.app.Application
import android.os.Bundle
import com.alipay.mobile.android.verify.sdk.MPVerifyService
import com.welmetec.zspeed.util.ConsentPrefs
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.util.MQConfig
import com.tencent.vasdolly.helper.ChannelReaderUtil
import com.uc.crashsdk.export.CrashApi
import com.umeng.commonsdk.UMConfigure
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.runBlocking

@HiltAndroidApp
class App : Hilt_App() {
    override fun onCreate() {
        super.onCreate()
        //美洽
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", object : OnInitCallback {
            override fun onSuccess(clientId: String) {
            }

            override fun onFailure(code: Int, message: String) {
            }

        })
        // 1. 读取渠道
        val channel = ChannelReaderUtil.getChannel(applicationContext) ?: "official"
        ConsentPrefs.channel = channel  // 全局持有，供其他初始化使用

        MPVerifyService.setup(this)

        // 2. 仅当用户已同意时初始化
        val hasAccepted = runBlocking { ConsentPrefs.getOnce(applicationContext) }
        UMConfigure.setLogEnabled(true)
        // When consent is not yet stored, this block is skipped for the whole process, because
        // onCreate only runs again after a process restart.
        if (hasAccepted) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", ConsentPrefs.channel, UMConfigure.DEVICE_TYPE_PHONE, "")
            // SDK初始化时配置
            val extMap = Bundle()
            extMap.putBoolean("mCallNativeDefaultHandler", true)
            CrashApi.getInstance().updateCustomInfo(extMap)
        }

    }
}
