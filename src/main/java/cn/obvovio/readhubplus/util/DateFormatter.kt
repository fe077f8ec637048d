/*
 * Turns API timestamps, which are UTC strings of the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z', into epoch
 * milliseconds or into short relative labels. Each call builds its own SimpleDateFormat, so no
 * formatter is shared across calls. Null, empty or unparseable input gives 0 or an empty string.
 */
package cn.obvovio.readhubplus.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * convert the UTC time to the local time zone
 *
 */
object DateFormatter {

    /**
     * Returns epoch milliseconds, or 0 for null, empty or unparseable input, so a caller cannot
     * tell a failed parse from the epoch itself.
     */
    fun parseTimestamp(dateStr: String?): Long {
        if (dateStr.isNullOrEmpty()) {
            return 0
        }
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CHINA)
        df.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val date = df.parse(dateStr)
            return date.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Picks a label by age: under 10 s gives '刚刚', then seconds, minutes, hours, '昨天' or 'N天前'.
     * Future times and any case left unmatched fall back to the local yyyy年MM月dd日 date.
     */
    fun formatRelativeTime(dateStr: String?): String {
        if (dateStr.isNullOrEmpty()) {
            return ""
        }
        // api dates are in UTC
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CHINA)
        df.timeZone = TimeZone.getTimeZone("UTC")
        val date: Date
        try {
            date = df.parse(dateStr)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
        val dateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
        val actualDate = dateFormat.format(date)
        if (dateStr.isNullOrEmpty()) {
            return actualDate
        }
        val currentTime = System.currentTimeMillis()
        val today0TimeCal = Calendar.getInstance()
        today0TimeCal.timeInMillis = currentTime
        // Today's local midnight, so day counts compare calendar days rather than 24-hour spans.
        today0TimeCal.set(Calendar.HOUR_OF_DAY, 0)
        today0TimeCal.set(Calendar.MINUTE, 0)
        today0TimeCal.set(Calendar.SECOND, 0)
        today0TimeCal.set(Calendar.MILLISECOND, 0)
        val timeStamp = date.time
        var diff = currentTime - timeStamp
        if (diff < 0) {
            return actualDate
        }
        var relativeTime = actualDate
        var deltaInSec = diff / 1000
        if (deltaInSec < 10) {
            relativeTime = "刚刚"
        } else {
            val deltaInHour = diff / 3600_000
            if (deltaInHour >= 24) { // >= 24h
                // get local 0 time
                val news0TimeCal = Calendar.getInstance()
                news0TimeCal.timeInMillis = timeStamp
                news0TimeCal.set(Calendar.HOUR_OF_DAY, 0)
                news0TimeCal.set(Calendar.MINUTE, 0)
                news0TimeCal.set(Calendar.SECOND, 0)
                news0TimeCal.set(Calendar.MILLISECOND, 0)

                // Example: news at 22:00 the day before yesterday, seen at 09:00 today, gives a
                // diff of 35 h; the two midnights are 48 h apart, so diffDay is 2 and the label is
                // '2天前'.
                val diffDay = ((today0TimeCal.timeInMillis - news0TimeCal.timeInMillis) / 1000 / 24 / 3600).toInt()
                when {
                    diffDay == 1 -> {
                        relativeTime = "昨天"
                    }
                    diffDay > 1 -> {
                        relativeTime = "" + diffDay + "天前"
                    }
                }
            } else if (deltaInHour < 24 && deltaInHour > 0) { // at least 1 h
                // Whole hours, truncated: a diff of 5,400,000 ms is 1 h, giving '1小时前'.
                relativeTime = "" + deltaInHour.toInt() + "小时前"
            } else {
                deltaInSec = diff / 1000
                // Now in minutes: a diff of 150,000 ms is 150 s, so 2 and '2分钟前'. Under 60 s this
                // is 0, and the seconds branch below takes over.
                deltaInSec /= 60 // in min
                if (deltaInSec < 60 && deltaInSec > 0) {

                    relativeTime = "" + deltaInSec.toInt() + "分钟前"
                } else if (diff / 1000 < 60 && diff / 1000 > 0) {

                    relativeTime = "" + (diff / 1000).toInt() + "秒前"
                }
            }
        }
        return relativeTime
    }
}
