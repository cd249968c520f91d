package com.dradanor.orunningplus.config

/** Sport record models (SportBean.model) that need grouping by kind. */
object SportType {
    /** Outdoor running: run (2) and cross-country run (5); their pace is shown per distance. */
    val OUTDOOR_RUN_MODELS = setOf(2, 5)
}
