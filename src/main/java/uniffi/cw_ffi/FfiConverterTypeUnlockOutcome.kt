/*
 * Encodes an UnlockOutcome as a 4-byte Int of its ordinal plus one, and decodes it by indexing
 * values() with that Int minus one.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

object FfiConverterTypeUnlockOutcome: FfiConverterRustBuffer<UnlockOutcome> {
    override fun read(buf: ByteBuffer) = try {
        // An out-of-range Int, such as 0, is rethrown as a RuntimeException.
        UnlockOutcome.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: UnlockOutcome) = 4UL

    override fun write(value: UnlockOutcome, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
