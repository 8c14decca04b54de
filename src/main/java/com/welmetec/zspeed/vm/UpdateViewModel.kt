/*
 * Drives an in-app update: check asks the repository about the latest release for a channel,
 * caches it and publishes whether it is newer, then download fetches that cached release's APK,
 * mirrors progress into the shared UI state and ends with a local file that install passes to the
 * installer. Download returns at once unless check or setInfo has supplied info first.
 */
package com.welmetec.zspeed.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmetec.zspeed.data.UpdateRepository
import com.welmetec.zspeed.data.UpdateUiState
import com.welmetec.zspeed.network.ApiResult
import com.welmetec.zspeed.network.UpdateInfo
import com.welmetec.zspeed.util.ApkDownloader
import com.welmetec.zspeed.util.installApk
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UpdateViewModel @Inject constructor(
    @ApplicationContext private val app: Context,
    private val repo: UpdateRepository,
    private val downloader: ApkDownloader
) : ViewModel() {

    private val _ui = MutableStateFlow(UpdateUiState())
    val ui: StateFlow<UpdateUiState> = _ui

    private var info: UpdateInfo? = null
    private var fileName = ""

    fun getInfo() = info

    fun setInfo(info: UpdateInfo?) {
        this.info = info
    }

    /**
     * Non-success results are ignored, leaving the UI state as it was; available is true only for
     * a strictly higher versionCode, e.g. 42 against 41.
     */
    fun check(channel: String, vc: Int) = viewModelScope.launch {
        when (val r = repo.checkUpdate(channel, vc)) {
            is ApiResult.Success -> {
                info = r.data
                _ui.value = _ui.value.copy(
                    available = r.data.versionCode > vc,
                    versionName = r.data.versionName,
                    changelog = r.data.changelog,
                    force = r.data.force
                )
            }
            else -> Unit
        }
    }

    fun download() = viewModelScope.launch {
        val i = info ?: return@launch
        fileName = "update-${i.versionCode}.apk"
        val id = downloader.enqueue(i.apkUrl, fileName)
        _ui.update { it.copy(phase = UpdateUiState.Phase.Downloading, total = i.sizeBytes) }
        // collect suspends until the progress flow completes, so Verifying and Ready are set only
        // after it ends.
        downloader.observeProgress(id).collect { (soFar, total) ->
            _ui.update {
                it.copy(
                    downloaded = soFar,
                    total = if (total > 0) total else it.total
                )
            }
        }
        _ui.update { it.copy(phase = UpdateUiState.Phase.Verifying) }
        val file = downloader.downloadedFile(fileName)
        _ui.update { it.copy(phase = UpdateUiState.Phase.Ready, localApk = file) }
    }

    /**
     * Does nothing and returns null until a download has set localApk.
     */
    fun install() = ui.value.localApk?.let { installApk(app, it) }

    fun dismiss() {
        // Keeps the cached info, so download still works after dismissing.
        _ui.value = UpdateUiState()
    }
}
