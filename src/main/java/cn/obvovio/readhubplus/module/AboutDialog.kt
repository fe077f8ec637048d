/*
 * Shows a dialog with four collapsible sections that act as an accordion. Each section is a
 * FrameLayout header paired with an ExpandableLayout body. onViewCreated looks up the views,
 * records each header-to-body pair in containerToLayout, and only then calls bindClickListeners,
 * which walks that map. onStart restyles the dialog window each time the fragment starts. A tap on
 * a header collapses every other body, turns the tapped header's second child through
 * RotateAnimator, and toggles its own body.
 */
package cn.obvovio.readhubplus.module

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import cn.obvovio.common.util.AppVersion
import cn.obvovio.readhubplus.R
import cn.obvovio.readhubplus.util.RotateAnimator
import cn.obvovio.readhubplus.widgets.expandablelayout.ExpandableLayout

/**
 * 关于弹窗
 */
class AboutDialog : DialogFragment() {
    private lateinit var tvVersion: TextView
    private lateinit var flAbout: FrameLayout
    private lateinit var flSuggest: FrameLayout
    private lateinit var flSponsor: FrameLayout
    private lateinit var flMakeFriend: FrameLayout
    private lateinit var elAbout: ExpandableLayout
    private lateinit var elSuggest: ExpandableLayout
    private lateinit var elSponsor: ExpandableLayout
    private lateinit var elMakeFriend: ExpandableLayout
    /**
     * Keyed by header view instance and filled in onViewCreated before bindClickListeners reads
     * it. HashMap gives no fixed iteration order, so listeners are bound in no particular order.
     */
    private val containerToLayout = HashMap<FrameLayout, ExpandableLayout>()

    companion object {
        fun show(activity: FragmentActivity) {
            val fm = activity.supportFragmentManager
            // Looks up an instance already registered under the class's simple name, so repeated
            // calls reuse it instead of creating a second dialog.
            var dialog = fm.findFragmentByTag(AboutDialog::class.java.simpleName) as AboutDialog?
            if (dialog == null) {
                dialog = AboutDialog()
            }
            // Skipped while the activity is finishing or the instance is already added, so a
            // second call while the dialog is open does nothing.
            if (!activity.isFinishing && !dialog.isAdded) dialog.show(fm, AboutDialog::class.java.simpleName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                   savedInstanceState: Bundle?): View? {
        // Inflated with a null root, so the container argument is never used as the parent.
        return View.inflate(context, R.layout.a8, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvVersion = view.findViewById(R.id.fu)
        tvVersion.text = getString(R.string.bp, AppVersion.getVersionName())
        flAbout = view.findViewById(R.id.br)
        flSuggest = view.findViewById(R.id.bv)
        flSponsor = view.findViewById(R.id.bu)
        flMakeFriend = view.findViewById(R.id.bt)

        elAbout = view.findViewById(R.id.ba)
        elSuggest = view.findViewById(R.id.bd)
        elSponsor = view.findViewById(R.id.bc)
        elMakeFriend = view.findViewById(R.id.bb)

        containerToLayout.put(flAbout, elAbout)
        containerToLayout.put(flSuggest, elSuggest)
        containerToLayout.put(flSponsor, elSponsor)
        containerToLayout.put(flMakeFriend, elMakeFriend)
        bindClickListeners()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the window styling is applied again whenever the fragment
        // restarts.
        adjustDialogWindow()
    }

    private fun adjustDialogWindow() {
        val dialog = this.dialog
        if (dialog != null) {
            val window = dialog.window
            //设置对话框背景为透明
            window?.setBackgroundDrawableResource(android.R.color.transparent);
            // The attributes are read, edited and written back; every step is skipped when the
            // window is null.
            val params = window?.attributes
            params?.dimAmount = 0.6f
            params?.gravity = Gravity.CENTER
            params?.horizontalMargin = 0f
            window?.attributes = params
        }
    }

    private fun bindClickListeners() {
        for ((container, layout) in containerToLayout) {
            container.setOnClickListener {
                // 收起其他已展开的条目
                for ((otherContainer, currentLayout) in containerToLayout) {
                    if (currentLayout != layout) {
                        if (currentLayout.isExpanded()) {
                            RotateAnimator.rotateBack(otherContainer.getChildAt(1))
                        }
                        currentLayout.collapse(false)
                    }
                }
                // Must run before layout.toggle, because toggleItem reads isExpanded to choose the
                // rotation direction: for example, a collapsed body rotates forward and is then
                // expanded.
                toggleItem(layout, container)
                layout.toggle(false)
            }
        }
    }

    private fun toggleItem(layout: ExpandableLayout, frameLayout: FrameLayout) {
        if (!layout.isExpanded()) {
            RotateAnimator.rotateForward(frameLayout.getChildAt(1))
        } else {
            RotateAnimator.rotateBack(frameLayout.getChildAt(1))
        }
    }

}
