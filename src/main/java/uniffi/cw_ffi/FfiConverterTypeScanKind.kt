/*
 * Encodes a ScanKind as a 4-byte Int equal to its ordinal plus one, and decodes that Int back to
 * the constant.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

object FfiConverterTypeScanKind: FfiConverterRustBuffer<ScanKind> {
    override fun read(buf: ByteBuffer) = try {
        // Wire value 3 gives values()[2]. A value of 0, or one past the last constant, throws.
        ScanKind.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: ScanKind) = 4UL

    override fun write(value: ScanKind, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
