/*
 * Handles a news-list HTTP response. A successful, non-empty body is parsed into NewsBean items,
 * wrapped in a PagedList and handed to onSuccess before onFinish. Network failures, error
 * statuses, empty bodies and malformed JSON are routed to the shared handleError, which itself
 * calls onFinish.
 */
package cn.obvovio.readhubplus.data.callback

import android.accounts.NetworkErrorException
import cn.obvovio.model.PagedList
import cn.obvovio.common.util.Logger
import cn.obvovio.readhubplus.data.bean.NewsBean
import cn.obvovio.readhubplus.util.JsonUtil
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException

abstract class NewsCallback : BaseCallback(), Callback {
    override fun onFailure(call: Call, exception: IOException) {
        handleError(exception)
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            // A null body and an empty string both become a JSONException, so the user sees the
            // message BaseCallback picks for JSON errors rather than the network one.
            val body = response.body()?.string() ?: return handleError(JSONException("Empty body"))
            if (body.isNullOrEmpty()) {
                handleError(JSONException("Empty body"))
            } else {
                Logger.info("onResponse >>> $body")
                try {
                    Logger.info("onResponse >>> $body")
                    val list = JsonUtil.parseNewsList(body)
                    onSuccess(PagedList(list))
                    onFinish()
                } catch (e: JSONException) {
                    handleError(e)
                }
            }
        } else {
            // An error status such as 404 or 500 is dropped in favour of a fresh
            // NetworkErrorException.
            handleError(NetworkErrorException())
        }
    }

    abstract fun onSuccess(pagedList: PagedList<NewsBean>)
}
