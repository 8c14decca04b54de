/*
 * Exposes the user repository's state to the UI, triggers profile refreshes and runs a one-second
 * counting timer held in Compose state.
 */
package com.welmetec.zspeed.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmetec.zspeed.data.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class UserViewModel @Inject constructor(
    private val repo: UserRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    val user = repo.user
    val userRepo = repo
    val key = repo.key
    val existToken = repo.existToken
    var seconds by mutableStateOf(0)
        private set
    private var timerJob: Job? = null

    fun refresh() {
        viewModelScope.launch { repo.profile() }
    }
    fun startTimer() {
        // Without this guard a second call would start a parallel loop and double the counting
        // rate.
        if (timerJob?.isActive == true) return
        timerJob = viewModelScope.launch {
            while (isActive) {
                // The first increment comes one second after start, and cancelling during the
                // delay stops the loop.
                delay(1000)
                seconds++
            }
        }
    }

    fun stopTimer(reset: Boolean = true) {
        timerJob?.cancel()
        timerJob = null
        // Passing reset = false pauses instead, so a later startTimer continues from the kept
        // count.
        if (reset) seconds = 0
    }

}
