/*
 * Turns raw API responses into Success or Error results and runs calls in a coroutine scope.
 * safeApiCall wraps one suspend call, and launchApi launches a call that returns ApiResult and
 * routes it to the success or error callback.
 */
package com.welmetec.zspeed.network

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun <T> safeApiCall(call: suspend () -> ApiResp<T>): ApiResult<T> {
    return try {
        val resp = call()
        // Success needs both code 0 and non-null data, so code 0 with null data becomes an Error
        // carrying code 0.
        if (resp.code == 0 && resp.data != null) {
            ApiResult.Success(resp.data)
        } else {
            ApiResult.Error(resp.code, resp.msg ?: "请求失败")
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so coroutine cancellation still propagates instead of becoming
        // an Error.
        throw e
    } catch (e: Exception) {
        // Other exceptions become code -1 with their own message or a fallback.
        ApiResult.Error(-1, e.message ?: "网络异常，请稍后重试")
    }
}

fun <T> launchApi(
    scope: CoroutineScope,
    call: suspend () -> ApiResult<T>,
    onSuccess: (T) -> Unit,
    onError: (code: Int, msg: String) -> Unit = { _, _ -> }
) {
    scope.launch {
        try {
            when (val result = call()) {
                is ApiResult.Success -> onSuccess(result.data)
                is ApiResult.Error -> onError(result.code, result.msg)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Exceptions from the call, including ones thrown by onSuccess, end up here with code
            // -1.
            onError(-1, "网络错误，请稍后重试")
        }
    }
}
