/*
 * Encodes text as a QR code bitmap, optionally stamps a logo in its centre, and writes the image
 * to a PNG file. Bad arguments and any exception during encoding or writing come back as false
 * instead of being thrown.
 */
package com.syvarix.chatroom.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.io.FileOutputStream

/**
 * 二维码图片(zxing).
 */
object ZXingCodeUtils {
    /**
     * 把 content 编成 width x height 的二维码, logo 不为空时画在中央(边长五分之一),
     * 以 PNG 存到 path. 成功返回 true.
     */
    fun createQRImage(content: String?, width: Int, height: Int, logo: Bitmap?, path: String): Boolean {
        try {
            if (content.isNullOrEmpty() || width <= 0 || height <= 0) {
                return false
            }
            // UTF-8 keeps non-ASCII text intact. Level H, the highest error correction, keeps the
            // code readable with the logo over its centre. Margin 1 keeps the quiet border thin.
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "utf-8",
                    EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                    EncodeHintType.MARGIN to 1)
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            // The array is row-major: pixel (x, y) sits at y*width + x, black for set modules and
            // white otherwise.
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            if (logo != null) {
                // For a 500x500 code the logo is scaled into a 100x100 square spanning 200..300 on
                // both axes.
                val w = width / 5
                val h = height / 5
                val left = (width - w) / 2
                val top = (height - h) / 2
                Canvas(bitmap).drawBitmap(logo, null, Rect(left, top, left + w, top + h), null)
            }
            // use closes the stream even on return or exception. PNG is lossless, so the quality
            // value has no effect.
            FileOutputStream(path).use {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        } catch (e: Exception) {
            return false
        }
    }
}
