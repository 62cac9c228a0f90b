/*
 * Serializes a ContactInfo record field by field into a buffer and back, handing each field to the
 * converter for its type. read, write and allocationSize must list the fields in the same order
 * (index, petname, fingerprint, resumable, deputy, confirmed, sasVerified), because the buffer
 * carries no field names or tags.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeContactInfo: FfiConverterRustBuffer<ContactInfo> {
    override fun read(buf: ByteBuffer): ContactInfo {
        // Kotlin evaluates named arguments in the order written, so each read takes the next field
        // from buf.
        return ContactInfo(
            index = FfiConverterUInt.read(buf),
            petname = FfiConverterString.read(buf),
            fingerprint = FfiConverterString.read(buf),
            resumable = FfiConverterBoolean.read(buf),
            deputy = FfiConverterTypeDeputy.read(buf),
            confirmed = FfiConverterBoolean.read(buf),
            sasVerified = FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: ContactInfo): ULong {
        // The total can exceed the bytes written, because string sizes are upper bounds.
        return (
            FfiConverterUInt.allocationSize(value.index) +
            FfiConverterString.allocationSize(value.petname) +
            FfiConverterString.allocationSize(value.fingerprint) +
            FfiConverterBoolean.allocationSize(value.resumable) +
            FfiConverterTypeDeputy.allocationSize(value.deputy) +
            FfiConverterBoolean.allocationSize(value.confirmed) +
            FfiConverterBoolean.allocationSize(value.sasVerified)
        )
    }

    override fun write(value: ContactInfo, buf: ByteBuffer) {
            FfiConverterUInt.write(value.index, buf)
            FfiConverterString.write(value.petname, buf)
            FfiConverterString.write(value.fingerprint, buf)
            FfiConverterBoolean.write(value.resumable, buf)
            FfiConverterTypeDeputy.write(value.deputy, buf)
            FfiConverterBoolean.write(value.confirmed, buf)
            FfiConverterBoolean.write(value.sasVerified, buf)
    }
}
