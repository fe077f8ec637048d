/*
 * Turns a topic-list response into a PagedList of TopicBean for onSuccess, then calls onFinish. It
 * follows the same failure routing as the other list callbacks. It also logs the parse and status
 * failures before passing them to handleError.
 */
package cn.obvovio.readhubplus.data.callback

import android.accounts.NetworkErrorException
import cn.obvovio.model.PagedList
import cn.obvovio.common.util.Logger
import cn.obvovio.readhubplus.data.bean.TopicBean
import cn.obvovio.readhubplus.util.JsonUtil
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException

abstract class TopicCallback : BaseCallback(), Callback {

    override fun onFailure(call: Call, exception: IOException) {
        handleError(exception)
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            // A missing body returns early through handleError, so the code below always has a
            // non-null string.
            val body = response.body()?.string() ?: return handleError(JSONException("Empty body"))
            if (body.isNullOrEmpty()) {
                handleError(JSONException("Empty body"))
            } else {
                // Only parseTopicList and the onSuccess override can throw the JSONException
                // caught below; any other exception type escapes this method.
                try {
                    Logger.info("onResponse >>> $body")
                    val list = JsonUtil.parseTopicList(body)
                    onSuccess(PagedList(list))
                    onFinish()
                } catch (e: JSONException) {
                    Logger.error("onResponse fail >>> gson error")
                    handleError(e)
                }
            }
        } else {
            Logger.error("onResponse fail >>> res fail")
            // Only onFailure passes the real IOException on; here the status code is lost and a
            // new NetworkErrorException is reported.
            handleError(NetworkErrorException())
        }
    }

    abstract fun onSuccess(pagedList: PagedList<TopicBean>)

}
