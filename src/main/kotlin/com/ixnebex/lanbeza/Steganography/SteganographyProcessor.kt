/*
 * Validates and runs embed and extract commands on images, returning each handled outcome, caught
 * exceptions included, as a SteganographyResult. processCommand dispatches by command type.
 * Embedding checks the output extension and bit count, loads the cover, builds a payload and
 * exports the image. Extraction returns the hidden bytes as text or unpacks them as a file. A file
 * payload is a 4-byte big-endian filename length, the UTF-8 filename, then the file bytes, written
 * with intToByteArray and read with byteArrayToInt.
 */
package com.ixnebex.lanbeza.Steganography

class SteganographyProcessor {
    /**
     * Checked against the lowercased extension, so "PNG" passes.
     */
    private val allowedOutputFormats = setOf("tiff", "bmp", "gif", "wbmp", "png")

    suspend fun processCommand(command: SteganographyCommand): SteganographyResult {
        return when (command) {
            is SteganographyCommand.Embed -> processEmbed(command)
            is SteganographyCommand.Extract -> processExtract(command)
        }
    }

    private suspend fun processEmbed(command: SteganographyCommand.Embed): SteganographyResult {
        try {
            val outputExt = FileSystem.getFileExtension(command.outputImagePath)
            if (outputExt.lowercase() !in allowedOutputFormats) {
                return SteganographyResult(
                    false,
                    "$outputExt is an unsupported output format. Supported formats: ${allowedOutputFormats.joinToString(", ")}"
                )
            }

            // Any count outside 1..8, such as 0 or 9, fails before the image is loaded.
            if (command.numberOfBits !in 1..8) {
                return SteganographyResult(false, "Number of bits must be between 1 and 8")
            }

            val coverImage = Image.fromPath(command.inputImagePath)
                ?: return SteganographyResult(false, "Could not load input image: ${command.inputImagePath}")

            val steganographer = LSB(command.numberOfBits, 3)

            // A non-empty message wins; messageFilePath is read only when message is empty, and if
            // both are empty the command fails.
            val sourceImage = if (command.message.isNotEmpty()) {
                val messageBytes = command.message.encodeToByteArray()
                steganographer.embed(messageBytes, coverImage)
            } else if (command.messageFilePath.isNotEmpty()) {
                val fileBytes = FileSystem.readFile(command.messageFilePath)
                    ?: return SteganographyResult(false, "Could not read file: ${command.messageFilePath}")

                val filename = FileSystem.getFileName(command.messageFilePath)
                val filenameBytes = filename.encodeToByteArray()
                val filenameLengthBytes = intToByteArray(filenameBytes.size) // Store the length as a 4-byte integer
                // Example: a.txt holding 3 bytes gives 00 00 00 05, then the 5 name bytes, then
                // the 3 file bytes, 12 bytes in all.
                val combinedData = filenameLengthBytes + filenameBytes + fileBytes // Prepend the length and filename

                steganographer.embed(combinedData, coverImage)
            } else {
                return SteganographyResult(false, "Either message or messageFilePath must be provided")
            }

            // Only allowed extensions reach here, so tiff, gif and wbmp take the else branch and
            // are exported as PNG.
            val format = when (outputExt.lowercase()) {
                "png" -> ImageFormat.PNG
                "jpg", "jpeg" -> ImageFormat.JPEG
                "bmp" -> ImageFormat.BMP
                "webp" -> ImageFormat.WEBP
                else -> ImageFormat.PNG
            }

            val saved = sourceImage.export(command.outputImagePath, format)

            return if (saved) {
                SteganographyResult(true, "Cover image saved to ${command.outputImagePath}")
            } else {
                SteganographyResult(false, "Failed to save image to ${command.outputImagePath}")
            }
        } catch (e: Exception) {
            // Exceptions become a failed result carrying their message.
            return SteganographyResult(false, "Error during embedding: ${e.message}")
        }
    }

    private suspend fun processExtract(command: SteganographyCommand.Extract): SteganographyResult {
        try {
            val stegoImage = Image.fromPath(command.inputImagePath)
                ?: return SteganographyResult(false, "Could not load input image: ${command.inputImagePath}")

            val steganographer = LSB()
            val extractedData = steganographer.extract(stegoImage)

            // With no output directory, the bytes come back both as decoded text and raw in
            // extractedData.
            return if (command.outputDirectoryPath.isEmpty()) {
                SteganographyResult(true, extractedData.decodeToString(), extractedData)
            } else {
                // Extract filename length, filename, and file data
                if (extractedData.size < 4) {
                    return SteganographyResult(false, "Invalid data format - too short")
                }

                val filenameLength = byteArrayToInt(extractedData.sliceArray(0..3))

                // Subtracting 4 first keeps the comparison free of Int overflow. A length whose
                // top byte is 0x80 or more decodes as negative and is refused. Example: 10 bytes
                // leave 6 after the header, so a length of 5 passes and 7 fails.
                if (filenameLength < 0 || extractedData.size - 4 < filenameLength) {
                    return SteganographyResult(false, "Invalid data format - filename length mismatch")
                }

                // With 10 bytes and length 5, the name is indices 4 to 8 and the file data is
                // index 9 alone.
                val filenameBytes = extractedData.sliceArray(4 until 4 + filenameLength)
                val filename = filenameBytes.decodeToString()
                // The name comes from the hidden data, so names such as ../x are refused before
                // being joined to the directory.
                if (!isPlainFileName(filename)) {
                    return SteganographyResult(false, "Invalid data format - bad filename")
                }
                val fileData = extractedData.sliceArray(4 + filenameLength until extractedData.size)

                val outputPath = FileSystem.joinPath(command.outputDirectoryPath, filename)
                val saved = FileSystem.writeFile(outputPath, fileData)

                if (saved) {
                    SteganographyResult(true, "Output file saved to $outputPath", extractedData)
                } else {
                    SteganographyResult(false, "Failed to save file to $outputPath")
                }
            }
        } catch (e: Exception) {
            return SteganographyResult(false, "Error during extraction: ${e.message}")
        }
    }

    // Accepts only a bare file name without any directory components
    private fun isPlainFileName(name: String): Boolean {
        // Empty and the dot names are refused first.
        if (name.isEmpty() || name == "." || name == "..") return false
        if (name.contains('/') || name.contains('\\') || name.contains('\u0000')) return false
        // Finally, FileSystem.getFileName must leave the name unchanged.
        return FileSystem.getFileName(name) == name
    }

    // Helper function to convert an Int to a ByteArray (4 bytes)
    private fun intToByteArray(value: Int): ByteArray {
        // Big-endian, high byte first: 261 becomes 00 00 01 05, with each toByte keeping the low 8
        // bits.
        val byteArray = ByteArray(4)
        byteArray[0] = (value shr 24).toByte()
        byteArray[1] = (value shr 16).toByte()
        byteArray[2] = (value shr 8).toByte()
        byteArray[3] = value.toByte()
        return byteArray
    }

    // Helper function to convert a ByteArray (4 bytes) to an Int
    private fun byteArrayToInt(bytes: ByteArray): Int {
        require(bytes.size >= 4) { "ByteArray must have at least 4 bytes" }
        // Masking with 0xFF stops sign extension, which would turn byte 0x80 into 0xFFFFFF80 and
        // overwrite the higher bytes.
        return ((bytes[0].toInt() and 0xFF) shl 24) or
                ((bytes[1].toInt() and 0xFF) shl 16) or
                ((bytes[2].toInt() and 0xFF) shl 8) or
                (bytes[3].toInt() and 0xFF)
    }
}
