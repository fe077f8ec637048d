package cn.obvovio.readhubplus.utils

object StringUtils {
    /**
     * Turns full-width characters into their half-width forms (the ideographic space into a
     * space); null gives "".
     */
    fun ToDBC(input: String?): String {
        val chars = (input ?: return "").toCharArray()
        for (i in chars.indices) {
            if (chars[i] == '\u3000') {
                chars[i] = ' '
            } else if (chars[i] in '\uFF01'..'\uFF5E') {
                chars[i] = chars[i] - 0xFEE0
            }
        }
        return String(chars)
    }
}
