/*
 * Lets Room store a list of AnnouncementContent as one JSON text column, encoding it on write and
 * decoding it on read with one shared Json setup.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.TypeConverter

import com.ixnebex.lanbeza.Network.AnnouncementContent

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Room类型转换器 - 专门处理公告相关数据
class AnnouncementTypeConverters {
    private val json = Json {
        // Stored JSON with extra fields still decodes.
        ignoreUnknownKeys = true
        // Fields left at their defaults are still written, so the saved text holds every field.
        encodeDefaults = true
    }

    @TypeConverter
    fun fromAnnouncementContentList(content: List<AnnouncementContent>): String {
        return json.encodeToString(content)
    }

    @TypeConverter
    fun toAnnouncementContentList(contentString: String): List<AnnouncementContent> {
        return json.decodeFromString(contentString)
    }
}
