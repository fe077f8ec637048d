/*
 * Holds version data, and formattedDec turns each semicolon in dec into a line break, so "a;b"
 * shows as two lines.
 */
package cn.obvovio.readhubplus.data.bean

class VersionBean(
    var versionCode: Int = 0,
    var versionName: String = "",
    var dec: String = "",
    var coolApk: String = "",
    var googlePlay: String = ""
) {

    val formattedDec: String
        get() = dec.replace(";", "\n")
}
