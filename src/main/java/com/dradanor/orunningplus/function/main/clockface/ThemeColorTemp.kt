package com.dradanor.orunningplus.function.main.clockface

import android.graphics.Color

/** A theme colour ("#RRGGBB" or "#AARRGGBB") as a colour int; white when the theme gives none. */
fun String?.parseThemeColorTemp(): Int = if (isNullOrEmpty()) Color.WHITE else Color.parseColor(this)
