package com.dradanor.orunningplus.bean

/** A sport type choice and whether it is the selected one. */
data class SportTypeBean(var type: Int = 0, var isSelect: Boolean = false)
