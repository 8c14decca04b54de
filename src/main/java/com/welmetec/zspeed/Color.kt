/*
 * Shared opaque light-grey background; NotchedHomeBar fills its box with it behind the bar shape.
 */
package com.welmetec.zspeed

import androidx.compose.ui.graphics.Color

val baseBg = Color(0xFFF9F9F9)
