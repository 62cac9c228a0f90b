package uniffi.cw_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeCwError : FfiConverterRustBuffer<CwException> {
    override fun read(buf: ByteBuffer): CwException {
        
            // The tag is 1-based, from 1 for Locked to 8 for NoChannel. Vault, Storage, Network
            // and BadInvite read one string after the tag. An unknown tag throws RuntimeException,
            // not a CwException.
            return when(buf.getInt()) {
            1 -> CwException.Locked()
            2 -> CwException.WrongPassword()
            3 -> CwException.Vault(
                FfiConverterString.read(buf),
                )
            4 -> CwException.Storage(
                FfiConverterString.read(buf),
                )
            5 -> CwException.Network(
                FfiConverterString.read(buf),
                )
            6 -> CwException.ContactsFull()
            7 -> CwException.BadInvite(
                FfiConverterString.read(buf),
                )
            8 -> CwException.NoChannel()
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
        
    }

    override fun allocationSize(value: CwException): ULong {
        // Every variant costs the 4-byte tag, and message variants add their string's upper bound.
        // Example: Vault("ab") reserves 4 + (2*3 + 4) = 14 bytes.
        return when(value) {
            is CwException.Locked -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is CwException.WrongPassword -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is CwException.Vault -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.msg)
            )
            is CwException.Storage -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.msg)
            )
            is CwException.Network -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.msg)
            )
            is CwException.ContactsFull -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is CwException.BadInvite -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.msg)
            )
            is CwException.NoChannel -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
        }
    }

    override fun write(value: CwException, buf: ByteBuffer) {
        // These tag numbers must mirror the ones in read. Inserting or reordering a variant means
        // renumbering both places.
        when(value) {
            is CwException.Locked -> {
                buf.putInt(1)
                Unit
            }
            is CwException.WrongPassword -> {
                buf.putInt(2)
                Unit
            }
            is CwException.Vault -> {
                buf.putInt(3)
                // The message follows the tag as a 4-byte length and then its UTF-8 bytes.
                FfiConverterString.write(value.msg, buf)
                Unit
            }
            is CwException.Storage -> {
                buf.putInt(4)
                FfiConverterString.write(value.msg, buf)
                Unit
            }
            is CwException.Network -> {
                buf.putInt(5)
                FfiConverterString.write(value.msg, buf)
                Unit
            }
            is CwException.ContactsFull -> {
                buf.putInt(6)
                Unit
            }
            is CwException.BadInvite -> {
                buf.putInt(7)
                FfiConverterString.write(value.msg, buf)
                Unit
            }
            is CwException.NoChannel -> {
                buf.putInt(8)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }


}
