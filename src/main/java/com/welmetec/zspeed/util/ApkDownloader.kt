package com.welmetec.zspeed.util

import android.content.Context
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads an APK into cacheDir/apk with plain OkHttp (none of the API client's interceptors).
 * Progress is kept per id; a collector sees the latest state only.
 */
class ApkDownloader(private val context: Context) {
    private class State(val soFar: Long, val total: Long, val done: Boolean = false, val error: Throwable? = null)

    private val client = OkHttpClient()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val nextId = AtomicLong()
    private val states = ConcurrentHashMap<Long, MutableStateFlow<State>>()

    fun downloadedFile(fileName: String) = File(context.cacheDir, "apk/$fileName")

    fun enqueue(url: String, fileName: String): Long {
        val id = nextId.incrementAndGet()
        val state = MutableStateFlow(State(0, -1))
        states[id] = state
        scope.launch {
            try {
                val file = downloadedFile(fileName)
                file.parentFile?.mkdirs()
                // Written under a temporary name, so a partial file is never taken as complete.
                val part = File(file.path + ".part")
                client.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                    if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
                    val body = resp.body ?: throw IOException("empty body")
                    val total = body.contentLength()
                    var soFar = 0L
                    body.byteStream().use { input ->
                        part.outputStream().use { out ->
                            val buf = ByteArray(8192)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                soFar += n
                                state.value = State(soFar, total)
                            }
                        }
                    }
                    file.delete()
                    if (!part.renameTo(file)) throw IOException("rename failed")
                    state.value = State(soFar, total, done = true)
                }
            } catch (e: Exception) {
                state.value = State(state.value.soFar, state.value.total, error = e)
            }
        }
        return id
    }

    /** Emits (bytes so far, total; -1 when unknown), completes when the file is there, throws on failure. */
    fun observeProgress(id: Long): Flow<Pair<Long, Long>> =
        states.getValue(id).transformWhile { s ->
            s.error?.let { throw it }
            emit(s.soFar to s.total)
            !s.done
        }
}
