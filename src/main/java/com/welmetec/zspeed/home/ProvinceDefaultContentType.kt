/*
 * Content-type function that returns null for every item passed in.
 */
package com.welmetec.zspeed.home

internal object ProvinceDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
