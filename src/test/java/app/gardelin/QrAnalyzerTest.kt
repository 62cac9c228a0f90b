package app.gardelin

import android.graphics.ImageFormat
import androidx.camera.core.ImageProxy
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Test

/** Kameranın karesi: [QrAnalyzer] Y düzlemindeki QR'ı çözer ve her kareyi kapatır. */
class QrAnalyzerTest {
    /** [metin]'in QR'ı (yoksa düz gri) 3 px'lik modüllerle, dolgulu satırlı bir Y düzlemi olarak. */
    private fun kare(metin: String?, format: Int, kapanan: MutableList<Int>): ImageProxy {
        val m = metin?.let { encodeQr(it)!! }
        // A frame without a QR is 30 blank modules; each module is 3 px square.
        val px = (m?.size ?: 30) * 3
        // Five padding bytes per row make the row stride differ from the width, so the analyzer
        // has to honour the stride.
        val satir = px + 5
        // Padding and blank frames are mid-grey 0x70. Dark modules are 0 and light ones are -1
        // (0xFF).
        val y = ByteArray(satir * px) { i -> if (m == null || i % satir >= px) 0x70 else if (m.dark(i % satir / 3, i / satir / 3)) 0 else -1 }
        val duzlem = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy.PlaneProxy::class.java)) { _, f, _ ->
            when (f.name) { "getBuffer" -> ByteBuffer.wrap(y); "getRowStride" -> satir; else -> 1 }
        } as ImageProxy.PlaneProxy
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, f, _ ->
            when (f.name) {
                "getFormat" -> format
                "getWidth", "getHeight" -> px
                "getPlanes" -> arrayOf(duzlem)
                "close" -> { kapanan += format; Unit }
                else -> null
            }
        } as ImageProxy
    }

    @Test
    fun qrAnalyzerKaredekiKoduCozerHerKareyiKapatir() {
        val okunan = mutableListOf<String>()
        val kapanan = mutableListOf<Int>()
        val analiz = QrAnalyzer { okunan += it }
        val kod = "gardelin:relay/" + "a".repeat(56) + ".onion"
        analiz.analyze(kare(kod, ImageFormat.YUV_420_888, kapanan))
        analiz.analyze(kare(null, ImageFormat.YUV_420_888, kapanan))   // QR'sız kare
        analiz.analyze(kare(kod, ImageFormat.JPEG, kapanan))            // Y düzlemi olmayan biçim
        assertEquals(listOf(kod), okunan)
        // All three frames are closed, including the blank one and the JPEG one.
        assertEquals(3, kapanan.size)
    }

}
