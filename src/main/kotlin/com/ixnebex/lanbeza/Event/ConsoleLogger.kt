/*
 * Prints each received tracking event to standard output as a framed text block of name, type,
 * current page and timestamp, with its extra attributes rendered as four-space-indented JSON;
 * cleanUp holds nothing to release.
 */
package com.ixnebex.lanbeza.Event

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class ConsoleLogger() : EventListener {

    override fun onEvent(event: TrackingEventAPI) {
        val json = Json {
            prettyPrint = true
            prettyPrintIndent = "    "
        }

        // The map serializer fixes the attribute type to String keys and String values, so
        // extraAttributes must be that exact map shape.
        val formattedProperties = json.encodeToString(
            MapSerializer(String.serializer(), String.serializer()),
            event.extraAttributes
        )

        println("""
        ============track===============
        Event: ${event.eventName}
        Type: ${event.eventType}
        Current Page: ${event.currentPage}
        Time: ${event.eventTimestamp}
        ================================
        Properties: $formattedProperties
        ================================
    """.trimIndent())
    }

    override fun cleanUp() {}
}
