/*
 * Converts UnlockGate to and from a byte buffer as four UInt fields in a fixed order: waitSecs,
 * failures, wipeAfter, remaining.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

object FfiConverterTypeUnlockGate: FfiConverterRustBuffer<UnlockGate> {
    override fun read(buf: ByteBuffer): UnlockGate {
        // All four reads have the same type, so a reordering here or in write would not fail. It
        // would silently swap values between fields.
        return UnlockGate(
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
        )
    }

    override fun allocationSize(value: UnlockGate) = (
            FfiConverterUInt.allocationSize(value.waitSecs)
            + FfiConverterUInt.allocationSize(value.failures)
            + FfiConverterUInt.allocationSize(value.wipeAfter)
            + FfiConverterUInt.allocationSize(value.remaining)
    )

    override fun write(value: UnlockGate, buf: ByteBuffer) {
        FfiConverterUInt.write(value.waitSecs, buf)
        FfiConverterUInt.write(value.failures, buf)
        FfiConverterUInt.write(value.wipeAfter, buf)
        FfiConverterUInt.write(value.remaining, buf)
    }
}
