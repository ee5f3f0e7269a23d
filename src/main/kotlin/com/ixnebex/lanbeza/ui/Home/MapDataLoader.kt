/*
 * Turns the bundled world map JSON into drawable regions. loadMapData reads and decodes the
 * resource into WorldMapData, and parseRegions then converts each region's path and color string
 * into a ParsedRegion. A parsing failure never drops a region: it logs a warning and falls back to
 * an empty path or a gray color, so the output keeps one entry per input region, in order.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.ui.graphics.Color

import lanbeza.composeapp.generated.resources.Res

import io.github.aakira.napier.Napier

import kotlinx.serialization.json.Json

import org.jetbrains.compose.resources.ExperimentalResourceApi

@OptIn(ExperimentalResourceApi::class)
object MapDataLoader {

    /**
     * Unknown keys are skipped and lenient syntax is accepted, so extra fields in the map file do
     * not fail decoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /**
     * Load and parse the world map JSON from Compose Resources.
     */
    suspend fun loadMapData(): WorldMapData {
        val bytes = Res.readBytes("files/world_map.json")
        val jsonString = bytes.decodeToString()
        // Decoding errors are not caught here and propagate to the caller.
        return json.decodeFromString<WorldMapData>(jsonString)
    }

    /**
     * Parse all regions into ParsedRegion objects (Path + bounds + color).
     */
    fun parseRegions(mapData: WorldMapData): List<ParsedRegion> {
        return mapData.regions.map { regionData ->
            try {
                val (path, bounds) = SvgPathParser.parsePath(regionData.path)
                ParsedRegion(
                    id = regionData.id,
                    path = path,
                    bounds = bounds,
                    color = parseColor(regionData.color)
                )
            } catch (e: Exception) {
                Napier.w("[MapDataLoader] Failed to parse region '${regionData.id}': ${e.message}")
                // Return a tiny empty region so it doesn't crash
                ParsedRegion(
                    id = regionData.id,
                    path = androidx.compose.ui.graphics.Path(),
                    bounds = RegionBounds(0f, 0f, 0f, 0f, 0f, 0f),
                    color = Color(0xFFCCCCCC)
                )
            }
        }
    }

    /**
     * Parse hex color string (#RGB, #RRGGBB, #AARRGGBB) to Compose Color.
     */
    private fun parseColor(colorString: String): Color {
        // Any digit that isn't hex makes toInt throw, which lands in the gray fallback below.
        return try {
            val hex = colorString.removePrefix("#")
            when (hex.length) {
                // Short form doubles each digit, e.g. #F80 becomes FF, 88, 00.
                3 -> {
                    val r = hex[0].toString().repeat(2).toInt(16)
                    val g = hex[1].toString().repeat(2).toInt(16)
                    val b = hex[2].toString().repeat(2).toInt(16)
                    Color(r, g, b)
                }
                6 -> {
                    val r = hex.substring(0, 2).toInt(16)
                    val g = hex.substring(2, 4).toInt(16)
                    val b = hex.substring(4, 6).toInt(16)
                    Color(r, g, b)
                }
                // Alpha comes first in the string, e.g. 80FF0000 gives half-transparent red.
                8 -> {
                    val r = hex.substring(2, 4).toInt(16)
                    val g = hex.substring(4, 6).toInt(16)
                    val b = hex.substring(6, 8).toInt(16)
                    val a = hex.substring(0, 2).toInt(16)
                    Color(r, g, b, a)
                }
                else -> Color(0xFFCCCCCC) // Default gray fallback
            }
        } catch (e: Exception) {
            Color(0xFFCCCCCC) // Default gray on error
        }
    }
}
