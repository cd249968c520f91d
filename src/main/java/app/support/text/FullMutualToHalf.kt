package app.support.text

/** Converts full-width (double-byte) letters, digits, punctuation and spaces to half-width. */
object FullMutualToHalf {

    /**
     * [text] with each full-width character U+FF01..U+FF5E turned into its ASCII form and the
     * ideographic space U+3000 into a plain space, e.g. "ＡＢＣ　１２３！" gives "ABC 123!".
     * Other characters, Chinese ones included, are kept.
     */
    @JvmStatic
    fun fullToHalf(text: String): String {
        val chars = text.toCharArray()
        for (i in chars.indices) {
            val c = chars[i]
            if (c == '\u3000') {
                chars[i] = ' '
            } else if (c in '\uFF01'..'\uFF5E') {
                chars[i] = c - 0xFEE0
            }
        }
        return String(chars)
    }
}
