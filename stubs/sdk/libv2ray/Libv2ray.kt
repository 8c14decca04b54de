// Stand-in for the Xray core (libv2ray, gomobile-built device-side native code that can't run
// here). It proxies nothing: it records the env and the config it was given (checked to be JSON,
// throwing as the core does on a bad config) and whether the core runs, calling the handler.
package libv2ray

import org.json.JSONObject

interface CoreCallbackHandler {
    fun startup(): Long
    fun shutdown(): Long
    fun onEmitStatus(code: Long, msg: String): Long
}

object Libv2ray {
    var envPath: String? = null
    var envKey: String? = null
    var lastConfig: String? = null

    fun initCoreEnv(path: String, key: String) {
        envPath = path
        envKey = key
    }

    fun newCoreController(handler: CoreCallbackHandler) = CoreController(handler)
}

class CoreController(private val handler: CoreCallbackHandler) {
    fun startLoop(configJson: String) {
        JSONObject(configJson)
        Libv2ray.lastConfig = configJson
        running = true
        handler.startup()
    }

    fun stopLoop() {
        if (!running) return
        running = false
        handler.shutdown()
    }

    companion object {
        // Whether a core is running now.
        var running = false
    }
}
