/*
 * Gives network callbacks one error path. It ends the request through onFinish, maps the exception
 * type to a localized string resource, shows that string as a toast and logs it.
 */
package cn.obvovio.readhubplus.data.callback

import android.accounts.NetworkErrorException
import cn.obvovio.common.util.Logger
import cn.obvovio.common.util.ToastHelper
import cn.obvovio.readhubplus.R
import cn.obvovio.readhubplus.ThisApp
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import org.json.JSONException

abstract class BaseCallback {

    fun handleError(e: Throwable) {
        // onFinish is called first on every error path, so a subclass override also runs when a
        // request fails.
        onFinish()
        // ConnectException is a subclass of SocketException, so it must be matched in the earlier
        // branch; otherwise connect failures would take the generic socket message.
        val reason = when (e) {
            is JSONException -> ThisApp.appContext.getString(R.string.ar)
            is UnknownHostException, is ConnectException, is NetworkErrorException -> ThisApp.appContext.getString(R.string.`as`)
            is SocketException -> ThisApp.appContext.getString(R.string.ao)
            else -> ThisApp.appContext.getString(R.string.aq)
        }
        ToastHelper.show(reason)
        Logger.error("onError >>> reason = $reason exception = $e")
    }

    /**
     * No-op by default; handleError calls it on failure, and the subclasses call it after
     * onSuccess returns.
     */
    open fun onFinish() {
    }
}
