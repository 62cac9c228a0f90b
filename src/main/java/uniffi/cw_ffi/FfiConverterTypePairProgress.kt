/*
 * Converts PairProgress to and from a byte buffer field by field: paired, safetyNumber,
 * contactIndex, then expired. The values are read back in that same order into the constructor.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

object FfiConverterTypePairProgress: FfiConverterRustBuffer<PairProgress> {
    override fun read(buf: ByteBuffer): PairProgress {
        return PairProgress(
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * The size is the sum of the four field sizes. The string's share varies with its contents, so
     * the total is computed for each value.
     */
    override fun allocationSize(value: PairProgress) = (
            FfiConverterBoolean.allocationSize(value.paired)
            + FfiConverterString.allocationSize(value.safetyNumber)
            + FfiConverterUInt.allocationSize(value.contactIndex)
            + FfiConverterBoolean.allocationSize(value.expired)
    )

    override fun write(value: PairProgress, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.paired, buf)
        FfiConverterString.write(value.safetyNumber, buf)
        FfiConverterUInt.write(value.contactIndex, buf)
        FfiConverterBoolean.write(value.expired, buf)
    }
}
