/*
 * CameraX analyzer that takes the Y plane of each YUV_420_888 frame, wraps it as a ZXing luminance
 * source and tries to decode a QR code. Decoded text goes to onFound, any frame that fails a step
 * is skipped silently, and the image is closed on every path so the camera keeps delivering
 * frames.
 */
package app.gardelin

import android.graphics.ImageFormat
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

/**
 * Kamera karelerinde ZXing ile QR kodu arar; çözülen metni [onFound]'a verir.
 */
internal class QrAnalyzer(private val onFound: (String) -> Unit) : ImageAnalysis.Analyzer {
    /**
     * One reader is reused for every frame, and decodeWithState relies on these hints staying set.
     */
    private val reader = MultiFormatReader().apply {
        setHints(
            mapOf(
                DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
                DecodeHintType.TRY_HARDER to true,
            )
        )
    }

    override fun analyze(image: ImageProxy) {
        try {
            // Frames in other formats return early, but the outer finally still closes them.
            if (image.format != ImageFormat.YUV_420_888) return
            val luminance = extractLuminance(image) ?: return
            // Crops from 0,0 at full width and height, so the whole frame is scanned without
            // mirroring.
            val source = PlanarYUVLuminanceSource(
                luminance, image.width, image.height, 0, 0, image.width, image.height, false
            )
            // Karede QR yoksa ZXing istisna atar; bu kare için sonuç yok sayılır.
            val result: Result? = try {
                reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
            } catch (e: Exception) {
                null
            } finally {
                // Reset runs after success and failure alike, so no decode state carries over to
                // the next frame.
                reader.reset()
            }
            // Nothing is deduplicated here, so a code that stays in view reaches onFound once per
            // decoded frame.
            result?.text?.let { onFound(it) }
        } catch (e: Exception) {
            // Okunamayan kare atlanır; sıradaki kare denenir.
        } finally {
            image.close()
        }
    }

    /** İlk düzlemden (Y) yalnızca parlaklık baytlarını çıkarır. */
    private fun extractLuminance(image: ImageProxy): ByteArray? {
        val plane = image.planes.firstOrNull() ?: return null
        // Row and pixel strides are passed on because a plane row can be wider than the image.
        return packLuminance(plane.buffer, plane.rowStride, plane.pixelStride, image.width, image.height)
    }
}
