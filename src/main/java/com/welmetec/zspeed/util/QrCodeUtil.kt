/*
 * Renders text as a square, black-on-white QR code bitmap. ZXing encodes the text into a bit
 * matrix, and each cell is copied to one ARGB pixel.
 */
package com.welmetec.zspeed.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

fun generateQrCode(content: String, size: Int = 512): Bitmap {
    val bitMatrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
    val pixels = IntArray(size * size)
    for (y in 0 until size) {
        for (x in 0 until size) {
            // Row-major index: with size 512, the cell at x=3, y=2 lands at 2*512+3 = 1027, which
            // matches the stride of size passed to setPixels.
            pixels[y * size + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
        }
    }
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
    return bitmap
}
