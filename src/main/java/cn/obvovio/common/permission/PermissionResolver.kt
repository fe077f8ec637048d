package cn.obvovio.common.permission

import android.Manifest

object PermissionResolver {
    /**
     * The permissions of a permission group this app asks for; empty for any other name.
     */
    fun getGroupPermissions(group: String): Array<String> = when (group) {
        Manifest.permission_group.STORAGE ->
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        else -> arrayOf()
    }
}
