package com.welmetec.zspeed.util

import android.content.Context
import android.provider.Settings
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first

// Its own file, apart from "line_data" and "app_prefs".
private val Context.consentStore by preferencesDataStore(name = "consent")

object ConsentPrefs {
    private val ACCEPTED_KEY = booleanPreferencesKey("accepted")

    // Set once at App start from the channel reader.
    var channel: String = "official"

    // In memory only: true after a successful one-tap pre-verify.
    var oneTapLogin: Boolean = false

    /** Whether the user has accepted the privacy dialog. */
    suspend fun getOnce(context: Context): Boolean =
        context.consentStore.data.first()[ACCEPTED_KEY] ?: false

    suspend fun setAccepted(context: Context, accepted: Boolean) {
        context.consentStore.edit { it[ACCEPTED_KEY] = accepted }
    }

    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
