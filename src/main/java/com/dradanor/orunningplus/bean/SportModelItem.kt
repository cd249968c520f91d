package com.dradanor.orunningplus.bean

/** A sport mode of the picker: its type and label. */
data class SportModelItem(var modelType: Int = 0, var modelTypeStr: String = "")
