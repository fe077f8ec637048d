/*
 * Plain holder for an id plus the hitokoto and from strings, each with a zero or empty default.
 */
package cn.obvovio.readhubplus.data.bean

class MottoBean constructor(var id: Int = 0, var hitokoto: String = "", var from: String = "")
