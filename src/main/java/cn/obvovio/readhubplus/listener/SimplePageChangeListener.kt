/*
 * Gives ViewPager.OnPageChangeListener empty bodies for all three callbacks, so a subclass
 * overrides only the page events it needs.
 */
package cn.obvovio.readhubplus.listener

import android.support.v4.view.ViewPager

/**
 * simple implementation of OnPageChangeListener
 */
abstract class SimplePageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
