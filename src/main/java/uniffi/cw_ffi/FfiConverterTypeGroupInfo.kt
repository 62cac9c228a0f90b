package uniffi.cw_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeGroupInfo: FfiConverterRustBuffer<GroupInfo> {
    override fun read(buf: ByteBuffer): GroupInfo {
        // The thirteen reads are positional constructor arguments. Some fields share a type: epoch
        // and gaps, members and adminDaysLeft, and the three Booleans. Swapping two of those still
        // compiles but silently exchanges their values.
        return GroupInfo(
            FfiConverterUByte.read(buf),
            FfiConverterUByte.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterByteArray.read(buf),
            FfiConverterOptionalUByte.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The total is a per-field sum. Because memberNames, friendDone, myIdx and name vary in size,
     * the result depends on content and not only on the field list.
     */
    override fun allocationSize(value: GroupInfo) = (
            FfiConverterUByte.allocationSize(value.index) +
            FfiConverterUByte.allocationSize(value.adminContact) +
            FfiConverterULong.allocationSize(value.epoch) +
            FfiConverterUInt.allocationSize(value.members) +
            FfiConverterBoolean.allocationSize(value.unlocked) +
            FfiConverterULong.allocationSize(value.gaps) +
            FfiConverterBoolean.allocationSize(value.iAmAdmin) +
            FfiConverterUInt.allocationSize(value.adminDaysLeft) +
            FfiConverterBoolean.allocationSize(value.adminShouldRefresh) +
            FfiConverterSequenceString.allocationSize(value.memberNames) +
            FfiConverterByteArray.allocationSize(value.friendDone) +
            FfiConverterOptionalUByte.allocationSize(value.myIdx) +
            FfiConverterString.allocationSize(value.name)
    )

    override fun write(value: GroupInfo, buf: ByteBuffer) {
        FfiConverterUByte.write(value.index, buf)
        FfiConverterUByte.write(value.adminContact, buf)
        FfiConverterULong.write(value.epoch, buf)
        FfiConverterUInt.write(value.members, buf)
        FfiConverterBoolean.write(value.unlocked, buf)
        FfiConverterULong.write(value.gaps, buf)
        FfiConverterBoolean.write(value.iAmAdmin, buf)
        FfiConverterUInt.write(value.adminDaysLeft, buf)
        FfiConverterBoolean.write(value.adminShouldRefresh, buf)
        FfiConverterSequenceString.write(value.memberNames, buf)
        FfiConverterByteArray.write(value.friendDone, buf)
        FfiConverterOptionalUByte.write(value.myIdx, buf)
        FfiConverterString.write(value.name, buf)
    }
}
