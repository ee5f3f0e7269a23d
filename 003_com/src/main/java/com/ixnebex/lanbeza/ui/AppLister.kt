package com.ixnebex.lanbeza.ui

import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import io.github.aakira.napier.Napier

// ByteArray 转换为 Painter，确保图像转换为 Compose 可以识别的格式
fun ByteArray.toPainter(): Painter? {
    return try {
        val skiaImage = org.jetbrains.skia.Image.makeFromEncoded(this)
        val bitmap = org.jetbrains.skia.Bitmap()
        // Pixels are allocated to the decoded image's info before readPixels copies into them.
        bitmap.allocPixels(skiaImage.imageInfo)
        skiaImage.readPixels(bitmap)
        val imageBitmap = bitmap.asComposeImageBitmap()
        BitmapPainter(imageBitmap)
    } catch (e: Exception) {
        Napier.i("Image conversion error: ${e.message}")
        null
    }
}

// 检测 PowerShell 是否可用（1 秒内正常退出）
private fun checkPowerShellAvailable(): Boolean {
    return try {
        val process = ProcessBuilder("powershell.exe", "-Command", "echo test").start()
        // waitFor is false on timeout; && then skips exitValue, which throws while the process
        // still runs.
        process.waitFor(1, java.util.concurrent.TimeUnit.SECONDS) &&
            process.exitValue() == 0
    } catch (e: Exception) {
        false
    }
}
