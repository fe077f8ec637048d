package cn.obvovio.common.util

import android.content.Intent
import android.net.Uri

object IntentHelper {
    /**
     * A send intent for one image stream, with [text] as its text.
     */
    fun buildImageShareIntent(text: String, imageUri: Uri?): Intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, imageUri)
            .putExtra(Intent.EXTRA_TEXT, text)
}
