package shared.app.core.config

/**
 * Sport model codes as the records store them (1 walking, 2 running, 3 indoor running, 4 hiking,
 * 5 cross-country running, 6 cycling, 7 swimming, 8 to 22 ball games and gym work).
 */
object SportModels {
    /** The models on foot, whose rows show a pace (time per distance); the others show a speed. */
    val paceModels: List<Int> = listOf(1, 2, 3, 4, 5)
}
