/*
 * Holds one page of results with page number, size and total, but only the item list can be read.
 */
package cn.obvovio.model

class PagedList<T>(
    private var items: ArrayList<T> = ArrayList(),
    private var pageNum: Int? = 0,
    private var pageSize: Int? = 0,
    private var total: Int? = 0
) {
    fun getItems(): ArrayList<T> {
        return items
    }
}
