/*
 * Encodes a list of GroupMediaItem as its size written with putInt, then each item in order
 * through FfiConverterTypeGroupMediaItem.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterSequenceTypeGroupMediaItem: FfiConverterRustBuffer<List<GroupMediaItem>> {
    override fun read(buf: ByteBuffer): List<GroupMediaItem> {
        val len = buf.getInt()
        return List<GroupMediaItem>(len) {
            FfiConverterTypeGroupMediaItem.read(buf)
        }
    }

    override fun allocationSize(value: List<GroupMediaItem>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeGroupMediaItem.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<GroupMediaItem>, buf: ByteBuffer) {
        // The count must come before the items, because read uses it to know how many items to
        // take.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeGroupMediaItem.write(it, buf)
        }
    }
}
