/*
 * Stores a Deputy as a 4-byte Int equal to its ordinal plus one.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeDeputy: FfiConverterRustBuffer<Deputy> {
    override fun read(buf: ByteBuffer) =
        try {
            // A stored 0 gives index -1, which values() rejects, and that error is rethrown as a
            // RuntimeException.
            Deputy.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }

    override fun allocationSize(value: Deputy) = 4UL

    override fun write(value: Deputy, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
