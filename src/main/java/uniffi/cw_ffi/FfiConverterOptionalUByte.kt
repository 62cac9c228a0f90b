/*
 * Encodes a nullable UByte as a tag byte, followed by the value's own encoding when it is present;
 * read, write and allocationSize all share this layout.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalUByte: FfiConverterRustBuffer<UByte?> {
    override fun read(buf: ByteBuffer): UByte? {
        // Only a zero tag means null; any other tag byte is read as present.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterUByte.read(buf)
    }

    override fun allocationSize(value: UByte?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterUByte.allocationSize(value)
        }
    }

    override fun write(value: UByte?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterUByte.write(value, buf)
        }
    }
}
