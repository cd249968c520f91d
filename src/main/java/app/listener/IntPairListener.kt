/*
 * Callback that receives a pair of integers together, as left and right.
 */
package app.listener

interface IntPairListener {
    fun onIntPair(left: Int, right: Int)
}
