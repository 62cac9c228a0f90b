package uniffi.cw_ffi

import java.nio.ByteBuffer

object FfiConverterTypeGroupSync: FfiConverterRustBuffer<GroupSync> {
    override fun read(buf: ByteBuffer): GroupSync {
        
            // The leading Int is a 1-based variant tag that must match the numbers write puts. An
            // unknown tag throws rather than falling back to some variant.
            return when(buf.getInt()) {
            // Epoch is read before members, in the same order write uses. Swapping the two reads
            // would misparse every later byte.
            1 -> GroupSync.Updated(
                    FfiConverterULong.read(buf),
                    FfiConverterUInt.read(buf),
                )
            2 -> GroupSync.Reloaded(
                    FfiConverterULong.read(buf),
                    FfiConverterUInt.read(buf),
                )
            3 -> GroupSync.AlreadyCurrent
            4 -> GroupSync.Removed
            5 -> GroupSync.NotPublished
            6 -> GroupSync.NeedsBootstrap
            7 -> GroupSync.Quarantined(
                    FfiConverterULong.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
        
    }

    /**
     * Each size is the 4-byte tag plus the variant's fields. For example, Updated is 4 + 8 + 4 =
     * 16 bytes, while the four field-less variants are just 4.
     */
    override fun allocationSize(value: GroupSync) = when(value) {
        is GroupSync.Updated -> (
            4UL
            + FfiConverterULong.allocationSize(value.epoch)
            + FfiConverterUInt.allocationSize(value.members)
        )
        is GroupSync.Reloaded -> (
            4UL
            + FfiConverterULong.allocationSize(value.epoch)
            + FfiConverterUInt.allocationSize(value.members)
        )
        is GroupSync.AlreadyCurrent -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
            
        )
        is GroupSync.Removed -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
            
        )
        is GroupSync.NotPublished -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
            
        )
        is GroupSync.NeedsBootstrap -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
            
        )
        is GroupSync.Quarantined -> (
            4UL
            + FfiConverterULong.allocationSize(value.epoch)
        )
    }

    /**
     * Tags 1 to 7 and the field order must mirror read. Renumbering a variant breaks decoding on
     * the other side.
     */
    override fun write(value: GroupSync, buf: ByteBuffer) {
        when(value) {
            is GroupSync.Updated -> {
                buf.putInt(1)
                FfiConverterULong.write(value.epoch, buf)
                FfiConverterUInt.write(value.members, buf)
                Unit
            }
            is GroupSync.Reloaded -> {
                buf.putInt(2)
                FfiConverterULong.write(value.epoch, buf)
                FfiConverterUInt.write(value.members, buf)
                Unit
            }
            is GroupSync.AlreadyCurrent -> {
                buf.putInt(3)
                Unit
            }
            is GroupSync.Removed -> {
                buf.putInt(4)
                Unit
            }
            is GroupSync.NotPublished -> {
                buf.putInt(5)
                Unit
            }
            is GroupSync.NeedsBootstrap -> {
                buf.putInt(6)
                Unit
            }
            is GroupSync.Quarantined -> {
                // Quarantined carries only an epoch and no member count, so it is 4 bytes shorter
                // than Updated.
                buf.putInt(7)
                FfiConverterULong.write(value.epoch, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }


    
}
