/*
 * Gives each Context the same preferences DataStore, line_data, which LineStorage reads and
 * writes.
 */
@file:JvmName("LineStorageKt")

package com.welmetec.zspeed.util

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.lineDataStore by preferencesDataStore(name = "line_data")
