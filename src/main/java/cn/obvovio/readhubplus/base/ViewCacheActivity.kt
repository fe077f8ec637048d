/*
 * Empty BaseActivity subclass used as this app's activity base.
 */
package cn.obvovio.readhubplus.base

import cn.obvovio.base.BaseActivity

abstract class ViewCacheActivity : BaseActivity()
