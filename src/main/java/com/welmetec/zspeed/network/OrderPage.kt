/*
 * Holds a list of OrderRecord entries and an integer total; listOrders returns it.
 */
package com.welmetec.zspeed.network

data class OrderPage(val total: Int, val list: List<OrderRecord>)
