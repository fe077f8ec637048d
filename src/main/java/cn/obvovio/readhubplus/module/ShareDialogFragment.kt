/*
 * Shows a share card dialog with a title, a summary, a media line and a QR code image, all read
 * from the arguments that the companion's show() puts in. Each of the two buttons sets shareToChat
 * and then goes through the storage permission check. The check reaches saveAndShare either at
 * once or later through onRequestPermissionsResult, so shareToChat carries the choice across that
 * gap. saveAndShare renders the card layout to an image file named by the item id, resolves a
 * MediaStore uri for it, and then either starts the share intent or shows a toast. onStart sizes
 * the dialog window each time it starts.
 */
package cn.obvovio.readhubplus.module

import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.obvovio.common.permission.PermissionResolver
import cn.obvovio.common.util.BitmapCompressor
import cn.obvovio.common.util.BitmapScaler
import cn.obvovio.common.util.ImageSaver
import cn.obvovio.common.util.IntentHelper
import cn.obvovio.common.util.Logger
import cn.obvovio.common.util.PathHelper
import cn.obvovio.common.util.PermissionChecker
import cn.obvovio.common.util.ScreenHelper
import cn.obvovio.common.util.ToastHelper
import cn.obvovio.readhubplus.R
import com.squareup.picasso.Picasso
import java.io.File
import java.util.HashMap

class ShareDialogFragment : DialogFragment() {

    private lateinit var titleView: TextView
    private lateinit var summaryView: TextView
    private lateinit var mediaNameView: TextView
    private lateinit var qrCodeView: ImageView
    private lateinit var shareContentView: LinearLayout
    private lateinit var shareChatView: ImageView
    private lateinit var saveView: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The container is ignored and the layout is inflated without a parent, so its root layout
        // params are not applied; onStart sets the window size instead.
        return View.inflate(context, R.layout.a9, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        titleView = view.findViewById(R.id.fq)
        summaryView = view.findViewById(R.id.fm)
        mediaNameView = view.findViewById(R.id.fe)
        qrCodeView = view.findViewById(R.id.cd)
        shareContentView = view.findViewById(R.id.cv)
        shareChatView = view.findViewById(R.id.cf)
        saveView = view.findViewById(R.id.cg)

        // With a missing key or a null value, the "" default is used; if arguments is null, the
        // text becomes null.
        titleView.text = arguments?.getString("title", "")
        summaryView.text = arguments?.getString("summary", "")
        val mediaName = arguments?.getString("name", "")
        // count is Int? because arguments may be null, and null != 0 is true, so a null count also
        // takes the first branch.
        val count = arguments?.getInt("count", 0)
        mediaNameView.text = if (count != 0) {
            // The format with the count is used for any non-zero count, and the one without it
            // only for 0.
            getString(R.string.bo, mediaName, count)
        } else {
            getString(R.string.be, mediaName)
        }

        loadQrCode()

        bindShareListeners()

    }

    private fun bindShareListeners() {
        // shareToChat has to be set before the check, because saveAndShare may run later from the
        // permission callback and reads it then.
        shareChatView.setOnClickListener {
            shareToChat = true
            checkStoragePermission()
        }
        saveView.setOnClickListener {
            shareToChat = false
            checkStoragePermission()
        }
    }

    private fun checkStoragePermission() {
        // When the permission is already held, saveAndShare runs directly and no request is made.
        if (PermissionChecker.hasPermissions(arrayOf(android.Manifest.permission_group.STORAGE))) {
            saveAndShare()
        } else {
            // request code 1 is handled in onRequestPermissionsResult
            requestPermissions(PermissionResolver.getGroupPermissions(android.Manifest.permission_group.STORAGE), 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Other request codes are ignored, so only the request made in checkStoragePermission
        // leads to saveAndShare.
        if (1 == requestCode) {
            if (isAllGranted(grantResults)) {
                saveAndShare()
            } else {
                ToastHelper.show(R.string.av)
            }
        }
    }

    /**
     * An empty results array passes the loop and returns true.
     */
    fun isAllGranted(grantResults: IntArray): Boolean {
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun saveAndShare() {
        // The name is the id plus ".jpg". A null or missing id gives ".jpg", and null arguments
        // give "null.jpg", so all such items share one file.
        val file = File(sharePath, arguments?.getString("id", "") + ".jpg")
        // The card is captured only when no file exists for this id, so an existing file is reused
        // as it is, even if the card has changed.
        if (!file.exists()) {
            ImageSaver.save(file,
                    BitmapCompressor.compress(
                            BitmapScaler.scale(captureView(shareContentView), 0.6f, 0.6f),
                            Bitmap.CompressFormat.WEBP))
        }
        // This is checked again because the save above may not have produced a file; in that case
        // nothing happens and no toast is shown.
        if (file.exists()) {
            // The intent is built and limited to one package in both modes, but only the chat mode
            // starts it.
            val intent = IntentHelper.buildImageShareIntent("Kdescription", getMediaUri(file))
            intent.setPackage("com.tencent.mm")
            if (shareToChat) {
                activity?.startActivity(intent)
            } else {
                ToastHelper.show(R.string.b5)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        adjustDialogWindow()
    }

    private fun adjustDialogWindow() {
        if (dialog != null) {
            val window = dialog.window
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val params = window.attributes
            params.dimAmount = 0.6f
            params.gravity = Gravity.CENTER
            params.horizontalMargin = 0f
            // The window is 90% of the screen width; for example, with a width of 1080 px, 1080 *
            // 9 / 10 = 972 px.
            params.width = ScreenHelper.getScreenWidth() * 9 / 10
            window.attributes = params
        }
    }

    private fun loadQrCode() {
        // The url argument is formatted into a string resource. The placeholder default applies
        // when the key is missing or its value is null.
        val qrcodeImageUrl = getString(R.string.b4, arguments?.getString("url", "http://www.sharepage.example"))
        Logger.log("qrcodeImageUrl >>> $qrcodeImageUrl")
        Picasso.get().load(qrcodeImageUrl).into(qrCodeView)
    }

    private fun captureView(view: View): Bitmap? {
        // The drawing cache is built on request and then copied, so the returned bitmap stays
        // valid after the cache is turned off.
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache(true)
        val drawingCache = view.drawingCache
        var bitmap: Bitmap? = null
        // When no cache could be built, null is returned and passed on to the scaler.
        if (null != drawingCache) {
            bitmap = Bitmap.createBitmap(drawingCache)
            view.isDrawingCacheEnabled = false
        }
        return bitmap
    }

    /**
     * An existing MediaStore row whose _data column matches the file path is reused; only when
     * none is found is a row inserted for that path.
     */
    private fun getMediaUri(file: File): Uri? {
        val imgPath = file.absolutePath

        val cr = context?.contentResolver
        val cursor = cr?.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf("_id"),
                "_data=? ",
                arrayOf(imgPath),
                null)
        var uri: Uri? = null

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                val baseUri = Uri.parse("content://media/external/images/media")
                uri = Uri.withAppendedPath(baseUri, "" + id)
            }
            cursor.close()
        }

        if (uri == null) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, imgPath)
            // The result is null when there is no context or the insert does not succeed, and the
            // share intent then gets a null uri.
            uri = context?.contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }

        return uri
    }

    private var cache: HashMap<*, *>? = null

    /**
     * Holds the button that was pressed: true for chat sharing and false for save only. It is read
     * in saveAndShare after any permission round trip.
     */
    private var shareToChat = false

    /**
     * clear cache
     */
    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {
        /**
         * This is built once, when the companion is first used, from the root path plus a
         * "Readhub+" folder.
         */
        private val sharePath = PathHelper.getRootPath() + File.separator + "Readhub+" + File.separator

        fun show(activity: FragmentActivity, title: String?, summary: String?, url: String?, name: String?, count: Int, id: String?) {

            // Empty or null text is refused with a toast before any fragment is created. The
            // isNullOrEmpty checks also let trim() below treat both values as non-null.
            if (title.isNullOrEmpty() || summary.isNullOrEmpty()) {
                ToastHelper.show(R.string.au)
                return
            }

            val fm = activity.supportFragmentManager
            // The fragment is looked up by its class name tag so an existing instance is reused
            // instead of a second one being created.
            var dialog = fm.findFragmentByTag(ShareDialogFragment::class.java.simpleName) as ShareDialogFragment?
            if (dialog == null) {
                dialog = ShareDialogFragment()
            }
            // The dialog is skipped while the activity is finishing, or when the fragment is
            // already added, so no dialog is shown twice.
            if (!activity.isFinishing && !dialog.isAdded) {
                val bundle = Bundle()
                bundle.putString("title", title.trim())
                bundle.putString("summary", summary.trim())
                bundle.putString("url", url)
                bundle.putString("name", name)
                bundle.putInt("count", count)
                bundle.putString("id", id)
                dialog.arguments = bundle
                dialog.show(fm, ShareDialogFragment::class.java.simpleName)
            }
        }
    }

}
