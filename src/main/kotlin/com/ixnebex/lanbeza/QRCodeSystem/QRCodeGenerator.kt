/*
 * Encodes a string as a QR code with ZXing and returns its modules as rows of booleans, indexed
 * [y][x], with true meaning a dark module.
 */
package com.ixnebex.lanbeza.QRCodeSystem

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

class QRCodeGenerator {

    fun generate(url: String): Array<BooleanArray> {

        val hints = mapOf(
            // QR码的纠错等级 (L=7, M=15, Q=25, H=30)
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            // 设置字符集，处理多语言或特殊符号
            EncodeHintType.CHARACTER_SET to "UTF-8",
            // 设置边距（空白区域）
            EncodeHintType.MARGIN to 1
        )

        val qrCodeWriter = QRCodeWriter()
        // With a requested size of 0, ZXing returns the code at its natural size, one cell per
        // module plus the margin on each side, e.g. 21 modules gives a 23×23 matrix.
        val bitMatrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, 0, 0, hints)

        val width = bitMatrix.width
        val height = bitMatrix.height

        // The outer array is built per y, so each inner array is one row.
        return Array(height) { y ->
            BooleanArray(width) { x -> bitMatrix[x, y] }
        }
    }
}
