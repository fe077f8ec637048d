package cn.obvovio.common.util

import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import cn.obvovio.common.permission.PermissionResolver

object PermissionChecker {
    /**
     * True when every permission is granted; a permission group counts as granted when all its
     * permissions are.
     */
    fun hasPermissions(permissions: Array<String>): Boolean = permissions.all { permission ->
        val group = PermissionResolver.getGroupPermissions(permission)
        (if (group.isEmpty()) arrayOf(permission) else group).all {
            ContextCompat.checkSelfPermission(AppInitializer.context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}
