package com.welmetec.zspeed.vpn

import android.content.Intent
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.os.StrictMode
import android.util.Log
import com.welmetec.zspeed.util.Utils
import com.welmetec.zspeed.util.buildSocksConfig
import go.Seq
import java.io.File
import java.io.FileDescriptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import libv2ray.CoreCallbackHandler
import libv2ray.CoreController
import libv2ray.Libv2ray

class MyVpnService : VpnService() {

    override fun onCreate() {
        super.onCreate()

        // 放开当前线程的 StrictMode 限制
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder().permitAll().build()
        )
        Seq.setContext(applicationContext)
        // The core environment is set up once per service creation, ahead of any startCore call
        // made from a start command.
        Libv2ray.initCoreEnv(Utils.userAssetPath(this), Utils.deviceIdForXUDPBaseKey)
    }

    // 接收启动服务时传来的参数
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing host returns without building a tunnel. This includes a
        // sticky restart, which delivers a null intent. The port falls back to 1080.
        val host = intent?.getStringExtra("host") ?: return START_NOT_STICKY
        val port = intent.getIntExtra("port", 1080)
        val user = intent.getStringExtra("user")
        val pass = intent.getStringExtra("pass")

        startVpn(host, port, user, pass)
        return START_STICKY
    }

    private fun startVpn(host: String, port: Int, proxyUser: String?, proxyPass: String?) {
        // Only whether a password exists is logged, shown as *** or null.
        Log.i(packageName, "$host $port $proxyUser ${if (proxyPass != null) "***" else null}")
        val builder = Builder()
            .setSession("ComposeVPN")
            .addAddress("10.0.0.2", 32)
            .addRoute("0.0.0.0", 0)
        // A new start command replaces the running tunnel: its tun2socks, descriptor and core go
        // first.
        tunProcess?.destroy()
        tunFd?.close()
        // stopCore clears core. Without that, startCore would return early and keep running the
        // old proxy config.
        stopCore()
        try {
            // The core runs in this process, so excluding this package keeps its own outbound
            // proxy traffic out of the tunnel. A failure here is ignored.
            builder.addDisallowedApplication(packageName)
        } catch (e: Exception) {}


        tunFd = builder.establish()
        val config = buildSocksConfig(host, port, proxyUser, proxyPass)
        startCore(config)

        val tun2socksPath = File(applicationInfo.nativeLibraryDir, "libtun2socks.so").absolutePath
        val socketPath = File(applicationContext.filesDir, "sock_path").absolutePath
        val netmask = "255.255.255.0"

        tunProcess = ProcessBuilder(
            tun2socksPath,
            "--sock-path", socketPath,
            "--netif-ipaddr", "10.0.0.2",
            "--netif-netmask", netmask,
            "--socks-server-addr", "127.0.0.1:10808",
            "--tunmtu", "1500",
            "--enable-udprelay",
            "--loglevel", "notice",
        ).redirectErrorStream(true)
            .start()
        // Its log is read off and dropped, so a full pipe never blocks tun2socks.
        val output = tunProcess?.inputStream
        CoroutineScope(Dispatchers.IO).launch { runCatching { output?.bufferedReader()?.forEachLine { } } }

        // tun2socks may not be listening on the socket yet, so sendFd retries with backoff.
        sendFd(socketPath)

    }

    // 通过本地 socket 把 tun 文件描述符交给 tun2socks，失败时退避重试
    private fun sendFd(socketPath: String) {
        var tries = 0
        val sendFileDescriptor = tunFd?.fileDescriptor
        Log.i(packageName, "LocalSocket path: $socketPath")
        CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                try {
                    // The sleep comes before every attempt and doubles each time: 50, 100, 200 and
                    // so on up to 3200 ms. That gives at most seven attempts.
                    Thread.sleep(50L shl tries)
                    Log.i(packageName, "LocalSocket sendFd tries: $tries")
                    LocalSocket().use { localSocket ->
                        localSocket.connect(
                            LocalSocketAddress(
                                socketPath,
                                LocalSocketAddress.Namespace.FILESYSTEM
                            )
                        )
                        // The descriptor goes out as ancillary data and needs an actual write to
                        // carry it, which is why the single byte 42 follows.
                        localSocket.setFileDescriptorsForSend(arrayOf(sendFileDescriptor))
                        localSocket.outputStream.write(42)
                    }
                    break
                } catch (e: Exception) {
                    Log.e(packageName, "Failed to send file descriptor, try: $tries", e)
                }
                // This is reached only after a failed attempt. Once tries is 6, the loop gives up.
                if (tries > 5) break
                tries += 1
            }
        }

    }

    override fun onDestroy() {
        tunProcess?.destroy()
        stopCore()
        tunFd?.close()
        super.onDestroy()
    }


    companion object {
        var tunFd: ParcelFileDescriptor? = null
        var tunProcess: Process? = null
        var core: CoreController? = null

    }

    fun startCore(configJson: String) {
        // When a core is already present, the call does nothing. Callers must call stopCore first
        // to apply a new config.
        if (core != null) {
            return
        }
        // Every callback returns 0 and ignores its status, so core events have no effect here.
        val handler = object : CoreCallbackHandler {
            override fun startup(): Long {
                return 0L
            }

            override fun shutdown(): Long {
                return 0L
            }

            override fun onEmitStatus(code: Long, msg: String): Long {
                return 0L
            }
        }
        val controller = Libv2ray.newCoreController(handler)

        controller.startLoop(configJson)
        core = controller
    }

    fun stopCore() {
        core?.stopLoop()
        core = null
    }

}
