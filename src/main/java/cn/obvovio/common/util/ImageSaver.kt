package cn.obvovio.common.util

import java.io.File

object ImageSaver {
    /**
     * Writes [bytes] to [file], making its folders; false (and no file) without bytes or on failure.
     */
    fun save(file: File, bytes: ByteArray?): Boolean {
        if (bytes == null || bytes.isEmpty()) return false
        return try {
            file.parentFile?.mkdirs()
            file.writeBytes(bytes)
            true
        } catch (e: Exception) {
            Logger.error("save >>> $file failed: $e")
            false
        }
    }
}
