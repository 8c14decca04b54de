/*
 * Passes LineRepository's state and event flows straight to the UI as the same instances. It
 * forwards user actions to the repository. refresh, connect, setCurrent and disconnect run in
 * viewModelScope and return their Job, so callers can wait on or cancel them. Any of these still
 * running is cancelled when the view model is cleared. start and stop call the repository directly
 * on the caller's thread.
 */
package com.welmetec.zspeed.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmetec.zspeed.data.LineRepository
import com.welmetec.zspeed.data.LineState
import com.welmetec.zspeed.home.ServerItem
import com.welmetec.zspeed.network.NodeAccountData
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LineViewModel @Inject constructor(
    private val repo: LineRepository
) : ViewModel() {
    val state: StateFlow<LineState> = repo.state
    val nodeAccount: StateFlow<NodeAccountData> = repo.nodeAccount
    val connectEvent: SharedFlow<Boolean> = repo.connectEvent
    val event: SharedFlow<String> = repo.event

    init {
        // Loading begins as soon as the view model is created, without waiting for a caller.
        viewModelScope.launch { repo.refresh() }
    }

    /**
     * Each call launches a new coroutine; overlapping refreshes are neither merged nor cancelled
     * here.
     */
    fun refresh(): Job = viewModelScope.launch { repo.refresh() }
    fun connect(macName: String, nodeName: String): Job = viewModelScope.launch {
        repo.connect(macName, nodeName)
    }

    fun setCurrent(current: ServerItem): Job = viewModelScope.launch {
        repo.setCurrent(current)
    }

    fun disconnect(): Job = viewModelScope.launch {
        repo.disconnect()
    }
    fun start(deviceId: String) {
        repo.start(deviceId)
    }
    fun stop() {
        repo.stop()
    }
}
