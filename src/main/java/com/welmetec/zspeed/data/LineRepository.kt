/*
 * Holds the server list, the chosen server and the connection flags in StateFlows, and fills them
 * from LinesApi. refresh loads servers, connect and disconnect move the isConnecting and
 * isConnected flags and report each outcome on connectEvent, and node credentials land in
 * nodeAccount. start runs a heartbeat loop on its own coroutine until stop cancels it, and event
 * carries text messages from both paths.
 */
package com.welmetec.zspeed.data

import com.welmetec.zspeed.home.ServerItem
import com.welmetec.zspeed.network.HeartbeatReq
import com.welmetec.zspeed.network.LinesApi
import com.welmetec.zspeed.network.NodeAccountData
import com.welmetec.zspeed.network.NodeReq
import com.welmetec.zspeed.orZero
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class LineRepository(private val api: LinesApi) {

    private val _state = MutableStateFlow<LineState>(LineState())
    val state: StateFlow<LineState> = _state.asStateFlow()

    private val _nodeAccount = MutableStateFlow<NodeAccountData>(NodeAccountData())
    val nodeAccount: StateFlow<NodeAccountData> = _nodeAccount.asStateFlow()

    /**
     * With replay of one, a collector that subscribes after an attempt still receives the latest
     * outcome, true or false.
     */
    private val _connectEvent = MutableSharedFlow<Boolean>(replay = 1)
    val connectEvent = _connectEvent.asSharedFlow()

    /**
     * There is no replay or buffer, so emit suspends until every current subscriber has taken the
     * value, and a message sent with no subscriber is dropped.
     */
    private val _event = MutableSharedFlow<String>()
    val event = _event.asSharedFlow()

    suspend fun refresh() {
        // The earlier error is cleared before the request; on failure only message changes, and
        // servers and current keep their old values.
        _state.update { it.copy(message = null) }
        val result = runCatching { api.getLines() }
        result.onSuccess { resp ->
            _state.value = _state.value.copy(servers = resp.data ?: emptyList())
            if (_state.value.current == null) {
                // This runs only when nothing is chosen yet. It picks a random group, then a
                // random entry of that group's son list, and current stays null if data is null or
                // either list is empty.
                _state.value = _state.value.copy(current = resp.data?.randomOrNull()?.son?.randomOrNull())
            }
        }.onFailure { e ->
            _state.update { it.copy(message = e.message) }
        }
    }

    fun setCurrent(current: ServerItem) {
        _state.value = _state.value.copy(current = current)
    }

    suspend fun connect(macName: String, nodeName: String) {
        // Calls made while a connect is in flight return at once; isConnecting is cleared by a
        // successful reply that carries data, or by disconnect.
        if (_state.value.isConnecting) return
        _state.update {
            it.copy(isConnecting = true, message = null)
        }
        val result = runCatching {
            api.getNode(NodeReq(macName, nodeName))
        }
        result.onSuccess { resp ->
            if (resp.code != 0) {
                disconnect()
                _event.emit(resp.msg.toString())
                _connectEvent.emit(false)
                return
            }
            // A successful reply without data only resets the flags, with no event message.
            resp.data?.let {
                _nodeAccount.value = _nodeAccount.value.copy(
                    ip = it.ip,
                    account = it.account,
                    password = it.password,
                    port = it.port,
                    nodeName = it.nodeName
                )
                _state.update { it.copy(isConnecting = false, isConnected = true) }
                _connectEvent.emit(true)
            } ?: disconnect()
        }.onFailure { e ->
            disconnect()
            // The error is set after disconnect, so it stays on the state next to the cleared
            // flags.
            _state.update { it.copy(message = e.message) }
        }
    }

    suspend fun disconnect() {
        _state.update { it.copy(isConnecting = false, isConnected = false) }
        _connectEvent.emit(false)
    }

    private var job: Job? = null
    fun start(deviceId: String) {
        // A call made while the loop runs is ignored. Once the job is cancelled or finished, a new
        // loop starts with the given deviceId.
        if (job?.isActive == true) return
        job = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                // Any failure of a single heartbeat round is ignored; the loop keeps going
                runCatching {
                    val resp = api.sendHeartbeat(HeartbeatReq(deviceId))
                    if (resp.code != 0) {
                        println("Heartbeat failed: ${resp.msg}")
                    } else {
                        println("Heartbeat OK")
                        // An invalid device disconnects and skips the usingOnline update. The
                        // message goes first: the disconnect leads to stop(), which would cancel
                        // an emit still waiting for its collector.
                        if (resp.data != null && !resp.data.valid) {
                            _event.emit("断开连接")
                            disconnect()
                            return@runCatching
                        }
                        // This also runs when data is null, in which case orZero receives a null
                        // value.
                        _state.update { it.copy(usingOnline = resp.data?.usingOnline.orZero()) }
                    }
                }
                // The pause follows every round, failed or not, so heartbeats go out about every
                // 30 seconds plus the request time.
                delay(30_000L) // 30秒
            }
        }
    }

    fun stop() {
        // Cancellation takes effect at the next suspension point, such as delay or the request.
        // job keeps its reference afterwards, which is why start checks isActive instead of null.
        job?.cancel()
    }

}
