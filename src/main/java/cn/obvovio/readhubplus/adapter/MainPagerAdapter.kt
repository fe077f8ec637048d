/*
 * Serves pager pages from a list of fragments given at construction, so the count and positions
 * follow that list.
 */
package cn.obvovio.readhubplus.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    lateinit var context: Context
    private var fragments = ArrayList<Fragment>()

    /**
     * Use this constructor; the primary one leaves context unset and the list empty, which gives a
     * count of zero.
     */
    constructor(context: Context, fm: FragmentManager, fragments: ArrayList<Fragment>) : this(fm) {
        this.context = context
        this.fragments = fragments
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
