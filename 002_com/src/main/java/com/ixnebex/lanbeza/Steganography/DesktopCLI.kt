/*
 * Turns command-line arguments into an embed or extract command, passes it to a
 * SteganographyProcessor and logs the result message through Napier. The first argument picks the
 * command. No arguments or an unknown command prints the help text. Later arguments are read by
 * position, so an optional argument can only be given if every argument before it is given too.
 */
package com.ixnebex.lanbeza.Steganography

import io.github.aakira.napier.Napier

// Example main function for desktop CLI usage
suspend fun main(args: Array<String>) {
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
            // A missing or non-numeric fourth argument gives bitCount 1, e.g. "x" becomes 1. A
            // missing message or file path becomes an empty string.
            val command = SteganographyCommand.Embed(
                bitCount = args.getOrNull(3)?.toIntOrNull() ?: 1,
                message = args.getOrNull(4) ?: "",
                filePath = args.getOrNull(5) ?: "",
                imagePath = args[1],
                outputPath = args[2]
            )
            val result = processor.processCommand(command)
            Napier.i(result.message)
        }

        "extract" -> {
            if (args.size < 2) {
                Napier.i("Usage: extract <input_image> [output_directory]")
                return
            }
            // With only the image path given, the output directory is an empty string.
            val command = SteganographyCommand.Extract(
                outputDirectory = args.getOrNull(2) ?: "",
                imagePath = args[1]
            )
            val result = processor.processCommand(command)
            Napier.i(result.message)
        }

        else -> printHelp()
    }
}

private fun printHelp() {
    Napier.i(
        """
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
    """.trimIndent()
    )
}
