/*
 * Checks the steganography processor and its command-line main against images drawn into a
 * per-test temp folder. A text payload and a binary payload must each come back unchanged after
 * embed then extract. Bad bit counts, an unsupported output format and a missing input must each
 * give the tool's exact message. runCli captures System.err around main, and the logger is cleared
 * after each run and each test so that no logging carries over between tests.
 */
package com.ixnebex.lanbeza.Steganography

import io.github.aakira.napier.Napier
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import javax.imageio.ImageIO
import kotlin.random.Random
import kotlin.test.assertContentEquals
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class SteganographyCliTest {

    @TempDir
    lateinit var dir: File

    private val processor = SteganographyProcessor()

    @AfterEach
    fun resetLogger() {
        Napier.takeLogarithm()
    }

    // A small RGB cover image with varied pixels.
    private fun coverPng(width: Int = 80, height: Int = 60): String {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until height) for (x in 0 until width) {
            // Red is 3x, green is 4y and blue is the low byte of x*y; for example, x=10, y=5 gives
            // 30, 20, 50. With the default size, red reaches at most 237 and green at most 236, so
            // no channel spills into the next.
            image.setRGB(x, y, ((x * 3) shl 16) or ((y * 4) shl 8) or ((x * y) and 0xFF))
        }
        val file = File(dir, "cover.png")
        ImageIO.write(image, "png", file)
        return file.path
    }

    // Runs the tool's main and returns what it printed.
    private fun runCli(vararg args: String): String {
        val buffer = ByteArrayOutputStream()
        val oldErr = System.err
        // The output of main is read from standard error; autoflush keeps nothing held back in the
        // PrintStream when the old stream is swapped back in.
        System.setErr(PrintStream(buffer, true, "UTF-8"))
        try {
            runBlocking { main(arrayOf(*args)) }
        } finally {
            System.setErr(oldErr)
            Napier.takeLogarithm()
        }
        return buffer.toString("UTF-8")
    }

    @Test
    fun messageRoundTrip() = runBlocking {
        val cover = coverPng()
        val stego = File(dir, "stego.png").path
        val message = "Hidden message, ünïcode ✓"

        // An empty payload path with a text message, and 3 as the bit count.
        val embedded = processor.processCommand(SteganographyCommand.Embed(3, "", message, cover, stego))
        assertTrue(embedded.success, embedded.message)

        val extracted = processor.processCommand(SteganographyCommand.Extract("", stego))
        assertTrue(extracted.success, extracted.message)
        assertEquals(message, extracted.message)
    }

    @Test
    fun filePayloadRoundTrip() = runBlocking {
        val cover = coverPng()
        val stego = File(dir, "stego.bmp").path
        val payload = File(dir, "payload.bin").apply { writeBytes(Random(42).nextBytes(1500)) }
        val outDir = File(dir, "out")

        val embedded = processor.processCommand(SteganographyCommand.Embed(2, payload.path, "", cover, stego))
        assertTrue(embedded.success, embedded.message)

        val extracted = processor.processCommand(SteganographyCommand.Extract(outDir.path, stego))
        assertTrue(extracted.success, extracted.message)
        // The extracted file keeps the payload's own name, payload.bin, inside the output folder.
        assertContentEquals(payload.readBytes(), File(outDir, "payload.bin").readBytes())
    }

    @Test
    fun badArgumentsGiveTheToolsErrors() = runBlocking {
        val cover = coverPng()
        val out = File(dir, "out.png").path

        // 0 and 9 sit just outside the allowed range of 1 to 8.
        for (bits in listOf(0, 9)) {
            val result = processor.processCommand(SteganographyCommand.Embed(bits, "", "hi", cover, out))
            assertFalse(result.success)
            assertEquals("Number of bits must be between 1 and 8", result.message)
        }

        val badFormat = processor.processCommand(SteganographyCommand.Embed(1, "", "hi", cover, File(dir, "out.jpg").path))
        assertFalse(badFormat.success)
        assertEquals("jpg is an unsupported output format. Supported formats: tiff, bmp, gif, wbmp, png", badFormat.message)

        val missing = File(dir, "missing.png").path
        val noInput = processor.processCommand(SteganographyCommand.Embed(1, "", "hi", missing, out))
        assertFalse(noInput.success)
        assertEquals("Could not load input image: $missing", noInput.message)
        // When the input fails to load, nothing is written to the output path.
        assertFalse(File(out).exists())
    }

    @Test
    fun cliPrintsHelpAndErrors() {
        val help = runCli()
        assertContains(help, "Steganography Tool")
        assertContains(help, "extract <input_image> [output_directory]")

        assertContains(runCli("unknown"), "Steganography Tool")

        val cover = coverPng()
        // The CLI takes its arguments in this order: embed, input image, output image, bit count,
        // message.
        assertContains(runCli("embed", cover, File(dir, "x.png").path, "9", "hi"), "Number of bits must be between 1 and 8")
    }
}
