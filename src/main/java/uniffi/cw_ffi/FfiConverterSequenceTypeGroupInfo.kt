/*
 * Maps a list of GroupInfo to an Int count followed by each GroupInfo encoding, and back again.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterSequenceTypeGroupInfo: FfiConverterRustBuffer<List<GroupInfo>> {
    override fun read(buf: ByteBuffer): List<GroupInfo> {
        // The count is read first and sets how many GroupInfo records follow; a count of zero
        // gives an empty list.
        val len = buf.getInt()
        return List<GroupInfo>(len) {
            FfiConverterTypeGroupInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<GroupInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeGroupInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<GroupInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeGroupInfo.write(it, buf)
        }
    }
}
