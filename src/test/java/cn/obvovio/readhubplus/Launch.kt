package cn.obvovio.readhubplus

import android.support.v4.app.FragmentActivity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.view.ViewPager
import android.widget.TextView
import cn.obvovio.readhubplus.module.BaseListFragment
import com.flyco.tablayout.SlidingTabLayout
import com.squareup.picasso.PicassoProvider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start command (README): runs the manifest's launcher activity in Robolectric against
 * the API address of the app's settings (by default the stand-in server, started by hand), lets
 * each tab load, prints the tab titles and the rows each tab shows, and writes a screenshot of the
 * first tab to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launch {
    @Test
    fun start() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        val tabs = activity.findViewById<SlidingTabLayout>(R.id.slideTabLayout).getChildAt(0) as android.view.ViewGroup
        for (tab in 0 until pager.adapter!!.count) {
            pager.currentItem = tab
            val page = activity.supportFragmentManager.fragments.filterIsInstance<BaseListFragment>()[tab]
            waitUntil(15_000) { !page.refreshLayout.isRefreshing && page.recyclerView.childCount > 0 }
            println("== ${(tabs.getChildAt(tab) as TextView).text}")
            for (i in 0 until page.recyclerView.childCount) {
                val row = page.recyclerView.getChildAt(i)
                println("  ${row.findViewById<TextView>(R.id.fq).text} | ${row.findViewById<TextView>(R.id.ff).text}")
            }
        }
        pager.currentItem = 0
        waitUntil { true }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/main.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }
}
