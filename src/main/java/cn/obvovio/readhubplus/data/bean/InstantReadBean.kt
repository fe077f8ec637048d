/*
 * Holds one parsed instant-read result; every field is nullable and defaults to null.
 */
package cn.obvovio.readhubplus.data.bean

data class InstantReadBean(
        var content: String? = null,
        var siteName: String? = null,
        var title: String? = null,
        var url: String? = null
)
