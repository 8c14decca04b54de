/*
 * Immutable value holding one user's account fields; online is the only field that may be null.
 */
package com.welmetec.zspeed.data

data class User(
    val id: Long,
    val mobile: String,
    val certStatus: Int,
    val coin: Long,
    val online: Int?,
    val endTime:Long
)
