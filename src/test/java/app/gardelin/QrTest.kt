package app.gardelin

import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class QrTest {
    @Test fun encodeQrRoundTripsThroughPackLuminance() {
        val text = "gardelin://davet?k=şğüİ-0123456789"
        val m = encodeQr(text)!!
        // The quiet zone is 4 modules wide, so (4,4) is the first module of a finder pattern.
        assertTrue(m.dark(4, 4) && m.dark(m.size - 5, 4) && m.dark(4, m.size - 5))   // finder corners after the quiet zone
        // A finder spans 7 modules (4..10), so column 11 is the light separator.
        assertFalse(m.dark(0, 0) || m.dark(3, 3) || m.dark(11, 4))
        // Draw it as a camera Y plane: 3 px a module, every luma byte followed by a chroma byte, rows padded.
        val px = m.size * 3
        // Pixel stride 2 puts luma at every even byte. The extra 7 bytes pad each row.
        val rowStride = px * 2 + 7
        // The buffer ends right after the last luma byte: rowStride·(px−1) + (px−1)·2 + 1. This
        // checks that the last row needs no padding.
        val plane = ByteArray(rowStride * (px - 1) + px * 2 - 1) { 0x55 }
        for (y in 0 until px) for (x in 0 until px) plane[y * rowStride + x * 2] = if (m.dark(x / 3, y / 3)) 0 else -1
        val luma = packLuminance(ByteBuffer.wrap(plane), rowStride, 2, px, px)!!
        val source = PlanarYUVLuminanceSource(luma, px, px, 0, 0, px, px, false)
        assertEquals(text, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }

    @Test fun encodeQrRefusals() {
        assertNull(encodeQr(""))
        // 3000 bytes exceed the byte-mode capacity of the largest QR version, so null is expected.
        assertNull(encodeQr("x".repeat(3000)))
    }

    @Test fun packLuminanceBounds() {
        val b = ByteArray(11) { it.toByte() }
        // Stride 6, pixel stride 2, 3×2: offsets 0,2,4 and 6,8,10. These 11 bytes are exactly
        // enough.
        assertArrayEquals(byteArrayOf(0, 2, 4, 6, 8, 10), packLuminance(ByteBuffer.wrap(b), 6, 2, 3, 2))
        // Stride 4, pixel stride 1, 2×2: offsets 0,1 and 4,5.
        assertArrayEquals(byteArrayOf(0, 1, 4, 5), packLuminance(ByteBuffer.wrap(b), 4, 1, 2, 2))
        // The last sample of a row sits at offset (3−1)·2 = 4, which is not inside a row stride of
        // 4.
        assertNull(packLuminance(ByteBuffer.wrap(b), 4, 2, 3, 2))     // row shorter than its last sample
        assertNull(packLuminance(ByteBuffer.wrap(b), 6, 2, 3, 3))     // buffer ends before the third row
        assertNull(packLuminance(ByteBuffer.wrap(b.copyOf(10)), 6, 2, 3, 2))   // last row lacks its last sample
        // A zero pixel stride or a zero width yields null.
        assertNull(packLuminance(ByteBuffer.wrap(b), 6, 0, 3, 2))
        assertNull(packLuminance(ByteBuffer.wrap(b), 6, 2, 0, 2))
    }
}
