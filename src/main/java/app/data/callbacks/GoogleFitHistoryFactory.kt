/*
 * Lazy initializer for GoogleFitHistory.INSTANCE; each invoke builds a new GoogleFitHistory.
 */
package app.data.callbacks

object GoogleFitHistoryFactory : Function0<GoogleFitHistory> {
    override fun invoke(): GoogleFitHistory {
        return GoogleFitHistory()
    }
}
