/*
 * Defines one Room row of the cached_app_info table, holding an app's display name, optional icon
 * bytes with a separately stored icon size, three boolean flags and the millisecond time the row
 * was built. A data class compares ByteArray fields by reference, so equals and hashCode are
 * written out to compare and hash the icon bytes by content, and two rows loaded separately with
 * identical icons count as equal.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.datetime.Clock

@Entity(tableName = "cached_app_info")
data class CachedAppInfo(
    @PrimaryKey val id: String, // package name
    val appName: String,
    val iconBytes: ByteArray?, // 图标数据
    val iconSize: Long,
    val hasInternetPermission: Boolean,
    val isSystemApp: Boolean,
    val hasLauncherActivity: Boolean,
    val cachedTime: Long = Clock.System.now().toEpochMilliseconds() // 缓存时间
) {
    // 按内容比较图标字节
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CachedAppInfo

        if (id != other.id) return false
        if (appName != other.appName) return false
        // Two null icons match; a null and a non-null icon differ; two arrays match only when
        // their lengths and every byte agree.
        if (iconBytes != null) {
            if (other.iconBytes == null) return false
            if (!iconBytes.contentEquals(other.iconBytes)) return false
        } else if (other.iconBytes != null) return false
        if (iconSize != other.iconSize) return false
        if (hasInternetPermission != other.hasInternetPermission) return false
        if (isSystemApp != other.isSystemApp) return false
        if (hasLauncherActivity != other.hasLauncherActivity) return false
        // cachedTime takes part in equality, so the same app stored at two different milliseconds
        // gives unequal rows even when every other field is identical.
        if (cachedTime != other.cachedTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + appName.hashCode()
        // A null icon adds 0 and contentHashCode hashes the bytes, which keeps hashCode consistent
        // with the byte-wise equals above.
        result = 31 * result + (iconBytes?.contentHashCode() ?: 0)
        result = 31 * result + iconSize.hashCode()
        result = 31 * result + hasInternetPermission.hashCode()
        result = 31 * result + isSystemApp.hashCode()
        result = 31 * result + hasLauncherActivity.hashCode()
        result = 31 * result + cachedTime.hashCode()
        return result
    }
}
