/*
 * Converts a list of GroupFriendReq to and from a buffer laid out as an Int count followed by each
 * request's own encoding.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterSequenceTypeGroupFriendReq: FfiConverterRustBuffer<List<GroupFriendReq>> {
    override fun read(buf: ByteBuffer): List<GroupFriendReq> {
        val len = buf.getInt()
        return List<GroupFriendReq>(len) {
            FfiConverterTypeGroupFriendReq.read(buf)
        }
    }

    override fun allocationSize(value: List<GroupFriendReq>): ULong {
        // The size is the 4-byte count plus every element's size; for example, three requests of
        // 10 bytes each need 34.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeGroupFriendReq.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<GroupFriendReq>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeGroupFriendReq.write(it, buf)
        }
    }
}
