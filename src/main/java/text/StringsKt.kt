package text

/**
 * Returns a subsequence of this char sequence with leading and trailing whitespace removed.
 */
public fun CharSequence.trim(): CharSequence {
    var startIndex = 0
    var endIndex = length - 1
    var startFound = false

    // The start index moves past leading whitespace first, then the end index moves back. For "
    // ab " the result is 2..3. Empty or all-whitespace input gives an empty subsequence.
    while (startIndex <= endIndex) {
        val index = if (!startFound) startIndex else endIndex
        val match = this[index].isWhitespace()

        if (!startFound) {
            if (!match) startFound = true else startIndex += 1
        } else {
            if (!match) break else endIndex -= 1
        }
    }

    return subSequence(startIndex, endIndex + 1)
}
