package com.ixnebex.lanbeza.Steganography

/**
 * A request handled by SteganographyProcessor.processCommand.
 */
sealed class SteganographyCommand {
    /**
     * Hides message, or the file at messageFilePath when message is empty, in the image at
     * inputImagePath and writes the result to outputImagePath, using numberOfBits low bits per channel.
     */
    data class Embed(
        val numberOfBits: Int,
        val messageFilePath: String,
        val message: String,
        val inputImagePath: String,
        val outputImagePath: String
    ) : SteganographyCommand()

    /**
     * Reads the hidden data from inputImagePath; with an empty outputDirectoryPath it is returned as
     * text, otherwise it is saved as a file in that directory.
     */
    data class Extract(
        val outputDirectoryPath: String,
        val inputImagePath: String
    ) : SteganographyCommand()
}
