/*
 * Turns an instant-read HTTP response into a bean. A successful, non-empty body is parsed and
 * passed to onSuccess, then onFinish runs. Transport failures, error statuses, empty bodies and
 * JSON errors all go to handleError instead. When the call is enqueued, these methods run on an
 * OkHttp worker thread.
 */
package cn.obvovio.readhubplus.data.callback

import android.accounts.NetworkErrorException
import cn.obvovio.common.util.Logger
import cn.obvovio.readhubplus.data.bean.InstantReadBean
import cn.obvovio.readhubplus.util.JsonUtil
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException

abstract class InstantReadCallback : BaseCallback(), Callback {

    override fun onFailure(call: Call, exception: IOException) {
        handleError(exception)
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            // body() may be null; string() reads the whole body and closes it, so it can only be
            // called once per response.
            val body = response.body()?.string() ?: return handleError(JSONException("Empty body"))
            if (body.isNullOrEmpty()) {
                handleError(JSONException("Empty body"))
            } else {
                Logger.info("onResponse >>> $body")
                try {
                    onSuccess(JsonUtil.parseInstantRead(body))
                    // onFinish runs only after onSuccess returns. If parsing throws, handleError
                    // calls onFinish instead, so it runs once either way.
                    onFinish()
                } catch (e: JSONException) {
                    handleError(e)
                }
            }
        } else {
            // Any non-2xx status is reported as a NetworkErrorException, which shares its message
            // with unknown-host and connect failures.
            handleError(NetworkErrorException())
        }
    }

    abstract fun onSuccess(bean: InstantReadBean)

}
