/*
 * Keeps one shared OkHttp client with 30-second connect and read timeouts. It builds a plain GET
 * call for a URL. Callers enqueue or execute the returned call themselves.
 */
package cn.obvovio.readhubplus.data.callback

import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

class HttpClient {
    companion object {
        private val client: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()

        private val INS: HttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HttpClient() }

        fun getClient(): OkHttpClient = this.client

        /**
         * Request.Builder.url throws IllegalArgumentException when the string is not a valid http
         * or https address.
         */
        fun newCall(url: String): Call {
            val request = Request.Builder()
                    .url(url)
                    .build()

            return getClient().newCall(request)
        }
    }


}
