package cn.obvovio.readhubplus.utils

import cn.obvovio.common.util.Preferences
import cn.obvovio.readhubplus.R
import cn.obvovio.readhubplus.util.NightModeSettings

object AppPrefs {
    object ThemeConfig {
        private const val DEFAULT_TEXT_SIZE = 16 // sp

        /** The list text size in sp: setting "textSize" of the "settings" file. */
        fun getTextSize(): Float = Preferences.getInstance("settings").getInt("textSize", DEFAULT_TEXT_SIZE).toFloat()

        fun isNightMode(): Boolean = NightModeSettings.isNightMode()

        fun getThemeId(): Int = if (isNightMode()) R.style.el else R.style.eh
    }
}
