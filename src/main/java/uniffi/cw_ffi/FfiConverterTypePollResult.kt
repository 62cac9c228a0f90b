/*
 * Converts PollResult to and from a byte buffer as two sequences, two counters and three flags.
 * Read, write and allocationSize all follow one fixed order.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

object FfiConverterTypePollResult: FfiConverterRustBuffer<PollResult> {
    override fun read(buf: ByteBuffer): PollResult {
        // These reads fill the constructor's parameters by position. Both UInt reads look alike,
        // and so do all three Boolean reads, so a reordering here or in write would still decode
        // but would swap values between fields.
        return PollResult(
            FfiConverterSequenceString.read(buf),
            FfiConverterSequenceTypeMediaItem.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * The total depends on how many messages and media items there are and how long each one is,
     * so it is summed for each value.
     */
    override fun allocationSize(value: PollResult) = (
            FfiConverterSequenceString.allocationSize(value.messages)
            + FfiConverterSequenceTypeMediaItem.allocationSize(value.media)
            + FfiConverterUInt.allocationSize(value.mediaDropped)
            + FfiConverterUInt.allocationSize(value.consumed)
            + FfiConverterBoolean.allocationSize(value.persistFailed)
            + FfiConverterBoolean.allocationSize(value.wipedByDeputy)
            + FfiConverterBoolean.allocationSize(value.channelMaybeDesynced)
    )

    override fun write(value: PollResult, buf: ByteBuffer) {
        FfiConverterSequenceString.write(value.messages, buf)
        FfiConverterSequenceTypeMediaItem.write(value.media, buf)
        FfiConverterUInt.write(value.mediaDropped, buf)
        FfiConverterUInt.write(value.consumed, buf)
        FfiConverterBoolean.write(value.persistFailed, buf)
        FfiConverterBoolean.write(value.wipedByDeputy, buf)
        FfiConverterBoolean.write(value.channelMaybeDesynced, buf)
    }
}
