/*
 * Persists favorite cities as a string set and recent cities as one comma-joined string in
 * lineDataStore. The flows re-emit on every store change, and each suspend function reads and
 * rewrites its key inside a single atomic edit.
 */
package com.welmetec.zspeed.util

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object LineStorage {
    private val FAVORITES_KEY = stringSetPreferencesKey("favorites")

    fun favoritesFlow(context: Context): Flow<Set<String>> = context.lineDataStore.data.map { it[FAVORITES_KEY] ?: emptySet() }

    suspend fun toggleFavorite(context: Context, city: String) {
        context.lineDataStore.edit { prefs ->
            val current = prefs[FAVORITES_KEY] ?: emptySet()
            // Acts as a toggle: for example, {A, B} toggled with B becomes {A}, and toggled with C
            // becomes {A, B, C}.
            prefs[FAVORITES_KEY] = if (current.contains(city)) current - city else current + city
        }
    }

    private val HISTORY_KEY = stringPreferencesKey("history")

    /**
     * A missing key yields an empty list, and entries come back newest first, as addHistory stores
     * them.
     */
    fun historyFlow(context: Context): Flow<List<String>> = context.lineDataStore.data.map { it[HISTORY_KEY]?.split(",") ?: emptyList() }

    suspend fun addHistory(context: Context, city: String) {
        context.lineDataStore.edit { prefs ->
            val current = prefs[HISTORY_KEY]?.split(",") ?: emptyList()
            // Most recent first, without duplicates, capped at 50 entries
            val updated = (listOf(city) + current.filter { it != city }).take(50)
            prefs[HISTORY_KEY] = updated.joinToString(",")
        }
    }
}
