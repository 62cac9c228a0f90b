package uniffi.cw_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeGroupMessage: FfiConverterRustBuffer<GroupMessage> {
    override fun read(buf: ByteBuffer): GroupMessage {
        // n and gaps are both ULong, so exchanging them here or in write still compiles but mixes
        // up the two values.
        return GroupMessage(
            FfiConverterUByte.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: GroupMessage) = (
            FfiConverterUByte.allocationSize(value.senderIdx) +
            FfiConverterULong.allocationSize(value.n) +
            FfiConverterString.allocationSize(value.text) +
            FfiConverterULong.allocationSize(value.gaps)
    )

    override fun write(value: GroupMessage, buf: ByteBuffer) {
        FfiConverterUByte.write(value.senderIdx, buf)
        FfiConverterULong.write(value.n, buf)
        FfiConverterString.write(value.text, buf)
        FfiConverterULong.write(value.gaps, buf)
    }
}
