/*
 * Turns command-line arguments into a SteganographyCommand, runs it through one
 * SteganographyProcessor, and logs the result message with Napier. The first argument picks embed
 * or extract, and no arguments or an unknown command prints help. Embed arguments are positional
 * in a fixed order: input, output, bits, message, file path. So a file path can only be given
 * after a message, even an empty one.
 */
package com.ixnebex.lanbeza.Steganography

import io.github.aakira.napier.DebugAntilog
import io.github.aakira.napier.Napier

/**
 * Desktop CLI interface for steganography operations
 * Supports embedding and extracting messages/files from images
 */
suspend fun main(args: Array<String>) {
    // Napier drops every message until an antilog is set; this one writes to the console.
    Napier.base(DebugAntilog())
    val processor = SteganographyProcessor()
    
    if (args.isEmpty()) {
        printHelp()
        return
    }
    
    when (args[0]) {
        "embed" -> {
            if (args.size < 3) {
                Napier.i("Usage: embed <input_image> <output_image> [options]")
                return
            }
            
            val sourcePath = args[1]
            val outputPath = args[2]

            // A missing or non-numeric bits argument falls back to 1, so "abc" gives 1. The 1-8
            // range shown in the help text is not checked here.
            val lsb = args.getOrNull(3)?.toIntOrNull() ?: 1
            // Absent values become empty strings. To pass only a file, an empty quoted message
            // must still fill position 4.
            val message = args.getOrNull(4) ?: ""
            val filePath = args.getOrNull(5) ?: ""

            val command = SteganographyCommand.Embed(lsb, filePath, message, sourcePath, outputPath)
            
            val result = processor.processCommand(command)
            Napier.i(result.message)
        }
        
        "extract" -> {
            if (args.size < 2) {
                Napier.i("Usage: extract <input_image> [output_directory]")
                return
            }
            
            val inputPath = args[1]
            val outputDirectory = args.getOrNull(2) ?: ""
            
            // The argument order differs from Embed: the output directory comes first, then the
            // input path.
            val command = SteganographyCommand.Extract(outputDirectory, inputPath)

            val result = processor.processCommand(command)
            Napier.i(result.message)
        }
        
        else -> {
            printHelp()
        }
    }
}

private fun printHelp() {
    Napier.i("""
            Steganography Tool
            
            Commands:
            embed <input_image> <output_image> [bits] [message] [file_path]
                - Embed a message or file in an image
                - bits: Number of LSB bits to use (1-8, default: 1)
                - message: Text message to embed
                - file_path: Path to file to embed (alternative to message)
                
            extract <input_image> [output_directory]
                - Extract hidden data from an image
                - If output_directory is provided, saves as file
                - Otherwise prints as text message
            """.trimIndent())
}
