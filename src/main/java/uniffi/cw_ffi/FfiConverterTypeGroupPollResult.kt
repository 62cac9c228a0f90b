package uniffi.cw_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeGroupPollResult: FfiConverterRustBuffer<GroupPollResult> {
    override fun read(buf: ByteBuffer): GroupPollResult {
        // Four Booleans and two UInts are read here by position alone. Swapping, for example,
        // dropped and mediaDropped still compiles but exchanges the two counts.
        return GroupPollResult(
            FfiConverterUByte.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterSequenceTypeGroupMessage.read(buf),
            FfiConverterSequenceTypeGroupMediaItem.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalUByte.read(buf),
        )
    }

    /**
     * Only messages, media and the optional syncTarget vary in size; every other field adds a
     * fixed amount.
     */
    override fun allocationSize(value: GroupPollResult) = (
            FfiConverterUByte.allocationSize(value.groupIndex) +
            FfiConverterBoolean.allocationSize(value.mediaRing) +
            FfiConverterBoolean.allocationSize(value.wasCover) +
            FfiConverterSequenceTypeGroupMessage.allocationSize(value.messages) +
            FfiConverterSequenceTypeGroupMediaItem.allocationSize(value.media) +
            FfiConverterUInt.allocationSize(value.mediaDropped) +
            FfiConverterUInt.allocationSize(value.dropped) +
            FfiConverterBoolean.allocationSize(value.rosterBehind) +
            FfiConverterBoolean.allocationSize(value.persistFailed) +
            FfiConverterOptionalUByte.allocationSize(value.syncTarget)
    )

    override fun write(value: GroupPollResult, buf: ByteBuffer) {
        FfiConverterUByte.write(value.groupIndex, buf)
        FfiConverterBoolean.write(value.mediaRing, buf)
        FfiConverterBoolean.write(value.wasCover, buf)
        FfiConverterSequenceTypeGroupMessage.write(value.messages, buf)
        FfiConverterSequenceTypeGroupMediaItem.write(value.media, buf)
        FfiConverterUInt.write(value.mediaDropped, buf)
        FfiConverterUInt.write(value.dropped, buf)
        FfiConverterBoolean.write(value.rosterBehind, buf)
        FfiConverterBoolean.write(value.persistFailed, buf)
        FfiConverterOptionalUByte.write(value.syncTarget, buf)
    }
}
