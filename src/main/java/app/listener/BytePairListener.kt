/*
 * Callback that receives two byte values together, as left and right.
 */
package app.listener

interface BytePairListener {
    fun onBytes(left: Byte, right: Byte)
}
