/*
 * Tests dialogs shown over a plain FragmentActivity, each found through a fragment tag that is its
 * class's simple name. The about dialog's parts open one at a time. The share dialog formats its
 * media line, trims the summary, saves its card and sends it, asks for storage permission and
 * toasts a refusal, and opens nothing without a title. The saving test installs a media store and
 * grants permissions before showing the dialog.
 */
package cn.obvovio.readhubplus.module

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.obvovio.readhubplus.R
import cn.obvovio.readhubplus.StandInServer
import cn.obvovio.readhubplus.waitUntil
import cn.obvovio.readhubplus.widgets.expandablelayout.ExpandableLayout
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // A new process of the app starts with no Picasso; the one an earlier test made delivers no more.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Throws if no fragment has the tag, as null cannot be cast to DialogFragment.
     */
    private fun <T : View> dialogView(tag: String, id: Int): T =
            (activity.supportFragmentManager.findFragmentByTag(tag) as android.support.v4.app.DialogFragment)
                    .dialog.findViewById(id)

    @Test
    fun aboutRowsOpenOneAtATime() {
        AboutDialog.show(activity)
        idle()
        val tag = AboutDialog::class.java.simpleName
        assertEquals(activity.getString(R.string.bp, "1.0"), dialogView<TextView>(tag, R.id.fu).text)
        val parts = listOf(R.id.ba, R.id.bd, R.id.bc, R.id.bb).map { dialogView<ExpandableLayout>(tag, it) }
        // Lists which of the four parts are expanded, in the order given above.
        val open = { parts.map { it.isExpanded() } }
        assertEquals(listOf(false, false, false, false), open())
        // A click opens one part and closes any other. After the first click only the first part
        // is open, and after the second only the third, with the first collapsed to GONE. Clicking
        // the same row again closes its part.
        dialogView<View>(tag, R.id.br).performClick()
        assertEquals(listOf(true, false, false, false), open())
        dialogView<View>(tag, R.id.bu).performClick()
        assertEquals(listOf(false, false, true, false), open())
        assertEquals(View.GONE, parts[0].visibility)
        dialogView<View>(tag, R.id.bu).performClick()
        assertEquals(listOf(false, false, false, false), open())
    }

    /** The share folder, fixed when the dialog's class is first used (here, by an earlier test). */
    private fun sharePath() = ShareDialogFragment::class.java.getDeclaredField("sharePath")
            .apply { isAccessible = true }.get(null) as String

    private val shareTag = ShareDialogFragment::class.java.simpleName

    /**
     * Shows the share dialog and idles so it is attached. The summary is passed with spaces around
     * it, which the dialog trims, as the check on the summary view shows.
     */
    private fun share(count: Int, id: String = "n1", title: String? = "标题") =
            ShareDialogFragment.show(activity, title, " 摘要 ", "https://example.org/n1", "晨报", count, id).also { idle() }

    @Test
    fun mediaLineWithAndWithoutACount() {
        share(5)
        assertEquals(activity.getString(R.string.bo, "晨报", 5), dialogView<TextView>(shareTag, R.id.fe).text)
        assertEquals("摘要", dialogView<TextView>(shareTag, R.id.fm).text)
        // The first dialog is removed with commitNow before the next show. That way the tag finds
        // the new dialog, built with count 0, and not the old one.
        activity.supportFragmentManager.beginTransaction()
                .remove(activity.supportFragmentManager.findFragmentByTag(shareTag)!!).commitNow()
        share(0)
        assertEquals(activity.getString(R.string.be, "晨报"), dialogView<TextView>(shareTag, R.id.fe).text)
    }

    /** The media store of a device running this app (target SDK 28), which takes a file path. */
    class LegacyMediaStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
        /**
         * Every insert answers with the given uri plus id 1, so writes through the resolver look
         * successful while nothing is kept. The test therefore checks the file on disk.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, 1)
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun saveWritesTheCardAndChatSendsItToTheChatApp() {
        // Registered under MediaStore.AUTHORITY, so resolver calls made while saving reach
        // LegacyMediaStore.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, LegacyMediaStore())
        // Both storage permissions are granted, so saving goes ahead without asking.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        StandInServer.qrCode
        share(3, id = "saved1")
        val qrCode = dialogView<ImageView>(shareTag, R.id.cd)
        waitUntil { qrCode.drawable != null }
        // Reads the same image straight from its URL and compares sizes, so the drawable must be
        // that image at its own size.
        val served = ImageIO.read(URL(activity.getString(R.string.b4, "https://example.org/n1")))
        assertEquals(listOf(served.width, served.height), listOf(qrCode.drawable.intrinsicWidth, qrCode.drawable.intrinsicHeight))
        // Saving writes the id plus .jpg, here saved1.jpg, into the share folder and toasts. It
        // starts no activity, since sending is a separate click.
        dialogView<View>(shareTag, R.id.cg).performClick()
        idle()
        val file = File(sharePath(), "saved1.jpg")
        assertTrue(file.length() > 0)
        assertEquals(activity.getString(R.string.b5), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // Sending builds an ACTION_SEND intent aimed at one package, with the card attached as
        // EXTRA_STREAM.
        dialogView<View>(shareTag, R.id.cf).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("com.tencent.mm", intent.`package`)
        assertTrue(intent.hasExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun withoutPermissionItAsksAndARefusalToasts() {
        share(0, id = "refused1")
        dialogView<View>(shareTag, R.id.cg).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        val fragment = activity.supportFragmentManager.findFragmentByTag(shareTag)!!
        // The refusal is handed straight to the fragment, with request code 1 and two denials.
        fragment.onRequestPermissionsResult(1, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(activity.getString(R.string.av), ShadowToast.getTextOfLatestToast())
        assertFalse(File(sharePath(), "refused1.jpg").exists())
    }

    @Test
    fun missingTitleOnlyToasts() {
        // Without a title the call only toasts and adds no dialog fragment.
        share(0, title = null)
        assertEquals(activity.getString(R.string.au), ShadowToast.getTextOfLatestToast())
        assertNull(activity.supportFragmentManager.findFragmentByTag(shareTag))
    }
}
