// Stand-in for the Alipay identity-verification SDK's service interfaces, which no registry serves.
package com.alipay.mobile.android.verify.sdk.interfaces

import com.alibaba.fastjson.JSONObject

fun interface ICallback {
    fun onResponse(response: Map<String, String>)
}

fun interface IService {
    fun startService(params: JSONObject, showLoading: Boolean, callback: ICallback)
}
