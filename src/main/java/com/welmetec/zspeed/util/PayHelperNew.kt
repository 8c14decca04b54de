/*
 * Starts WeChat and Alipay payments and opens a WeChat customer service chat through their SDKs,
 * normally through the single instance from getInstance. WeChat payment and the chat hand off to
 * the WeChat app and report nothing back here. Alipay payment runs payV2 on a new thread, posts
 * the raw result map to a main-looper Handler, and that Handler calls the registered IPayListener.
 * A listener must be set before the result arrives to be told of it.
 */
package com.welmetec.zspeed.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.welmetec.zspeed.network.WxPayMode
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PayHelperNew {
    var msgApi: IWXAPI? = null

    /**
     * 微信支付请求
     *
     * @param data 微信支付必须数据
     */

    fun WexPay(data: WxPayMode?, context: Context) {
        // The API is created and registered only once per instance, with the order's app id. Later
        // calls reuse it.
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(context, null)
            msgApi?.registerApp(data?.appId)
        }
        val req = PayReq()
        // With no WeChat client the user gets a toast and nothing is sent.
        val installed = msgApi?.isWXAppInstalled!!
        if (!installed) {
            Toast.makeText(context, "手机中没有安装微信客户端!", Toast.LENGTH_SHORT).show()
            return
        }
        // A null order sends nothing and shows no message. The timestamp is turned into a string
        // for the request field.
        if (data != null) {
            req.appId = data.appId
            req.partnerId = data.partnerId //商家号
            req.prepayId = data.prepayId //预支付交易会话ID
            req.nonceStr = data.nonceStr //随机字符串
            req.timeStamp = "" + data.timeStamp
            req.packageValue = data.packageValue
            req.sign = data.sign
            msgApi!!.sendReq(req)
        }
    }

    /**
     * 跳转企业微信客服
     *
     * @param appId   应用的appid
     * @param corpId  企业ID
     * @param url     客服链接
     */

    fun openWeCom(appId: String, corpId: String, url: String, context: Context) {
        // A separate API object is made on each call with the given appId, independent of msgApi
        // and its registration.
        val api = WXAPIFactory.createWXAPI(context, appId)
        // 判断版本是否支持
        if (api.wxAppSupportAPI >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            // Reached only when the installed WeChat supports the customer service chat API.
            // Otherwise the call does nothing.
            val request = WXOpenCustomerServiceChat.Req()
            request.corpId = corpId
            // url对应分流链接
            request.url = url
            api.sendReq(request)
        }
    }

    /**
     * 支付宝支付请求
     */
    fun AliPay(activity: Activity, orderInfo: String) {
        val alipay = PayTask(activity)
        // payV2 blocks until the payment flow ends, so it runs on its own thread and hands the
        // result to mHandler, which delivers it on the main thread.
        val payRunnable = Runnable {
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())
            val msg = Message()
            // what = 0 is the only value mHandler acts on.
            msg.what = 0
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()

    }

    /**
     * Holds one listener at a time: setting another replaces it, and while it is null, results are
     * dropped.
     */
    private var mIPayListener: IPayListener? = null
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // The message object is the map returned by payV2 in AliPay.
                    val payResult = PayResult(msg.obj as Map<String, String>)

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result // 同步返回需要验证的信息

                    // Any status other than 9000, including a missing one, goes to onFail.
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (mIPayListener != null) {
                            mIPayListener!!.onSuccess()
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (mIPayListener != null) {
                            mIPayListener!!.onFail()
                        }
                    }
                }

                else -> {}
            }
        }
    }

    fun setIPayListener(mIPayListener: IPayListener?) {
        this.mIPayListener = mIPayListener
    }

    interface IPayListener {
        fun onSuccess()
        fun onFail()
    }

    companion object {
        /**
         * Created on first use. The listener stored on it is shared by every caller of
         * getInstance.
         */
        private var mPayHelper: PayHelperNew? = null
        fun getInstance(): PayHelperNew {
            if (mPayHelper == null) {
                mPayHelper = PayHelperNew()
            }
            return mPayHelper!!
        }
    }
}
