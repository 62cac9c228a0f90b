/*
 * Serializes a list of ContactInfo as an Int element count, then each record through
 * FfiConverterTypeContactInfo, keeping list order.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterSequenceTypeContactInfo: FfiConverterRustBuffer<List<ContactInfo>> {
    override fun read(buf: ByteBuffer): List<ContactInfo> {
        val len = buf.getInt()
        // List(len) runs its initializer in index order, so records are read one after another
        // from the buffer's current position.
        return List<ContactInfo>(len) {
            FfiConverterTypeContactInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<ContactInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeContactInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ContactInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeContactInfo.write(it, buf)
        }
    }
}
