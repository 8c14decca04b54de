/*
 * User profile returned by UserApi.profile; every field except id may be null.
 */
package com.welmetec.zspeed.network

data class ProfileDto(
    val id: Long,
    val mobile: String?,
    val certStatus: Int?,
    val coin: Long?,
    val online: Int?,
    val endTime: Long?
)
