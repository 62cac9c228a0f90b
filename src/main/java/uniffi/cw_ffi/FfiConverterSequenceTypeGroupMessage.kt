/*
 * Writes a list of GroupMessage as an Int count and then each message's encoding, reads it back
 * the same way, and sizes it as 4 bytes plus all the messages.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterSequenceTypeGroupMessage: FfiConverterRustBuffer<List<GroupMessage>> {
    override fun read(buf: ByteBuffer): List<GroupMessage> {
        val len = buf.getInt()
        return List<GroupMessage>(len) {
            FfiConverterTypeGroupMessage.read(buf)
        }
    }

    override fun allocationSize(value: List<GroupMessage>): ULong {
        val sizeForLength = 4UL
        // Summing the size of each message keeps the total equal to what write puts in the buffer.
        val sizeForItems = value.map { FfiConverterTypeGroupMessage.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<GroupMessage>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeGroupMessage.write(it, buf)
        }
    }
}
