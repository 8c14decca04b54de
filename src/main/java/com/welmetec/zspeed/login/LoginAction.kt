/*
 * Maps numeric login codes to actions; any unmatched code, such as 7, yields ERR.
 */
package com.welmetec.zspeed.login

enum class LoginAction(val code: Int) {
    ERR(-1),
    REGISTER(0),
    LOGIN(1);

    companion object {
        fun fromCode(code: Int): LoginAction {
            return entries.find { it.code == code } ?: ERR
        }
    }
}
