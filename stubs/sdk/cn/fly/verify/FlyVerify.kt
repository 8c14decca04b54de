// Stand-in for the FlyVerify one-tap login SDK (cn.fly.verify), which no registry serves.
// It asks no operator gateway: it reads the SIM's number from the running app's
// TelephonyManager and hands a token for it ("mobile:" + number), which the backend reads.
package cn.fly.verify

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import cn.fly.FlySDK
import cn.fly.verify.common.exception.VerifyException
import cn.fly.verify.datatype.UiSettings
import cn.fly.verify.datatype.VerifyResult
import java.util.UUID

abstract class PreVerifyCallback {
    abstract fun onComplete(data: Void?)
    abstract fun onFailure(e: VerifyException)
}

abstract class VerifyCallback {
    abstract fun onComplete(verifyResult: VerifyResult)
    abstract fun onFailure(e: VerifyException)
    abstract fun onUserCanceled()
    abstract fun onOtherLogin()
}

object FlyVerify {
    // The login page's settings as last set; this stand-in shows no page.
    var settings: UiSettings? = null
        private set

    fun setUiSettings(ui: UiSettings) {
        settings = ui
    }

    fun preVerify(callback: PreVerifyCallback) =
        answer(callback::onFailure) { _, _ -> callback.onComplete(null) }

    fun verify(callback: VerifyCallback) = answer(callback::onFailure) { number, sim ->
        val operator = when (sim?.drop(3)) {
            "01", "06", "09" -> "CUCC"
            "03", "05", "11" -> "CTCC"
            else -> "CMCC"
        }
        callback.onComplete(VerifyResult("mobile:$number", UUID.randomUUID().toString(), operator))
    }

    // Reads the number (once the policy is granted) and reports on the main looper.
    private fun answer(fail: (VerifyException) -> Unit, ok: (String, String?) -> Unit) {
        val tm = if (FlySDK.policyGranted) {
            val app = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Application
            app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        } else null
        val number = tm?.let { runCatching { it.line1Number }.getOrNull() }
        Handler(Looper.getMainLooper()).post {
            when {
                tm == null -> fail(VerifyException(6119001, "privacy policy not granted"))
                number.isNullOrBlank() -> fail(VerifyException(6119002, "no SIM number"))
                else -> ok(number, tm.simOperator)
            }
        }
    }
}
