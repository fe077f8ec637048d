package cn.obvovio.readhubplus.data.api

import cn.obvovio.common.util.Preferences
import okhttp3.HttpUrl

/**
 * The news API's base address is setting "apiBaseUrl" of the "settings" file; its default is the
 * stand-in server of stubs/newsapi on this machine.
 */
const val API_BASE_URL_KEY = "apiBaseUrl"
const val DEFAULT_API_BASE_URL = "http://localhost:8765/"
const val PAGE_SIZE = 10

/**
 * The address of [path] with the [query] parameters that have a value.
 */
internal fun apiUrl(path: String, vararg query: Pair<String, String?>): String {
    val base = Preferences.getInstance("settings").getString(API_BASE_URL_KEY, DEFAULT_API_BASE_URL)
    val builder = HttpUrl.get(base).newBuilder().addPathSegments(path)
    query.filter { !it.second.isNullOrEmpty() }.forEach { builder.addQueryParameter(it.first, it.second) }
    return builder.build().toString()
}

/**
 * A page of [PAGE_SIZE] items after [lastCursor], the cursor of the last item already loaded.
 */
internal fun pageUrl(path: String, lastCursor: String?) =
        apiUrl(path, "pageSize" to PAGE_SIZE.toString(), "lastCursor" to lastCursor)
