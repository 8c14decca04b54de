/*
 * Loads plan combos and paged order records from OrderApi into two StateFlows for observers, and
 * creates coin orders on the caller's coroutine. Both load methods launch in viewModelScope and
 * reset their flow to an empty list on a nonzero code or any exception. createCoinOrder instead
 * returns its result wrapped by safeApiCall.
 */
package com.welmetec.zspeed.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmetec.zspeed.buy.VipPlan
import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.network.AppPayCoinOrderReq
import com.welmetec.zspeed.network.CreateOrderResponse
import com.welmetec.zspeed.network.OrderApi
import com.welmetec.zspeed.network.OrderRecord
import com.welmetec.zspeed.network.safeApiCall
import jakarta.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class OrderViewModel @Inject constructor(
    private val api: OrderApi,
) : ViewModel() {

    private val _orders = MutableStateFlow<List<OrderRecord>>(emptyList())
    val orders: StateFlow<List<OrderRecord>> = _orders

    private val _combo = MutableStateFlow<List<VipPlan>>(emptyList())
    val combo: StateFlow<List<VipPlan>> = _combo

    fun loadCombo() {
        viewModelScope.launch {
            try {
                val resp = api.listCombo()
                if (resp.code == 0) {
                    // A null data throws here and lands in the catch below, so the combo flow
                    // becomes an empty list.
                    _combo.value = resp.data!!
                } else {
                    _combo.value = emptyList()
                }
            } catch (e: Exception) {
                _combo.value = emptyList()
            }
        }
    }

    /**
     * Suspends rather than launching, so the caller chooses the scope and receives the wrapped
     * result; the arguments go positionally into AppPayCoinOrderReq in this order.
     */
    suspend fun createCoinOrder(
        comboId: Long,
        num: Long,
        channel: String,
        qr: Boolean,
        hasRenew: String,
    ): ApiResult<CreateOrderResponse> = safeApiCall {
        api.createCoinOrder(
            AppPayCoinOrderReq(
                comboId,
                num,
                channel,
                qr,
                hasRenew,
            )
        )
    }

    /**
     * Each call replaces the whole list with the requested page; earlier pages are not appended.
     */
    fun loadOrders(page: Int = 1, pageSize: Int = 20) {
        viewModelScope.launch {
            try {
                val resp = api.listOrders(page, pageSize)
                if (resp.code == 0) {
                    // Both a null data and a null list throw here, which the catch below maps to
                    // an empty list.
                    _orders.value = resp.data?.list!!
                } else {
                    _orders.value = emptyList()
                }
            } catch (e: Exception) {
                _orders.value = emptyList()
            }
        }
    }
}
