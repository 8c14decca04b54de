/*
 * Call outcome; Error uses Nothing, so covariant out T lets it fit any result type.
 */
package com.welmetec.zspeed.network

sealed class ApiResult<out T> {

    data class Success<T>(val data: T) : ApiResult<T>()

    data class Error(val code: Int, val msg: String) : ApiResult<Nothing>()

}
