package uniffi.cw_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeGroupMediaItem: FfiConverterRustBuffer<GroupMediaItem> {
    override fun read(buf: ByteBuffer): GroupMediaItem {
        return GroupMediaItem(
            FfiConverterUByte.read(buf),
            FfiConverterUByte.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    /**
     * The size grows with the length of bytes, while the two UByte fields add a fixed amount.
     */
    override fun allocationSize(value: GroupMediaItem) = (
            FfiConverterUByte.allocationSize(value.senderIdx) +
            FfiConverterUByte.allocationSize(value.mime) +
            FfiConverterByteArray.allocationSize(value.bytes)
    )

    override fun write(value: GroupMediaItem, buf: ByteBuffer) {
        FfiConverterUByte.write(value.senderIdx, buf)
        FfiConverterUByte.write(value.mime, buf)
        FfiConverterByteArray.write(value.bytes, buf)
    }
}
