/*
 * Content-type function that yields null for any item it is given.
 */
package com.welmetec.zspeed.home

internal object RightDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
