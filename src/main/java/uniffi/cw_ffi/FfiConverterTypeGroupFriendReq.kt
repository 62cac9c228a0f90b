/*
 * Turns a GroupFriendReq into buffer bytes and back. allocationSize sizes the buffer, write
 * appends groupIndex, fromIdx and fromName in turn, and read consumes them in that same order.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeGroupFriendReq: FfiConverterRustBuffer<GroupFriendReq> {
    override fun read(buf: ByteBuffer): GroupFriendReq {
        // These are positional arguments, so their order must match both the constructor and
        // write. Any swap misreads every later field.
        return GroupFriendReq(
            FfiConverterUByte.read(buf),
            FfiConverterUByte.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: GroupFriendReq) = (
            FfiConverterUByte.allocationSize(value.groupIndex) +
            FfiConverterUByte.allocationSize(value.fromIdx) +
            FfiConverterString.allocationSize(value.fromName)
    )

    override fun write(value: GroupFriendReq, buf: ByteBuffer) {
        FfiConverterUByte.write(value.groupIndex, buf)
        FfiConverterUByte.write(value.fromIdx, buf)
        FfiConverterString.write(value.fromName, buf)
    }
}
