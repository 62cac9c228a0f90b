/*
 * Encodes a list of MediaItem as a 4-byte count followed by each item in order, with
 * FfiConverterTypeMediaItem handling every element, so read consumes exactly what write produced.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeMediaItem: FfiConverterRustBuffer<List<MediaItem>> {
    override fun read(buf: ByteBuffer): List<MediaItem> {
        val len = buf.getInt()
        return List<MediaItem>(len) {
            FfiConverterTypeMediaItem.read(buf)
        }
    }

    override fun allocationSize(value: List<MediaItem>): ULong {
        val sizeForLength = 4UL
        // An empty list needs just the 4 count bytes.
        val sizeForItems = value.map { FfiConverterTypeMediaItem.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<MediaItem>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeMediaItem.write(it, buf)
        }
    }
}
