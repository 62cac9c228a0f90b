package uniffi.cw_ffi

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalString: FfiConverterRustBuffer<kotlin.String?> {
    override fun read(buf: ByteBuffer): kotlin.String? {
        // A zero tag byte means null; any other tag means a string follows.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterString.read(buf)
    }

    override fun allocationSize(value: kotlin.String?): ULong {
        if (value == null) {
            // A null costs only the tag byte. A string costs the tag plus its own encoding.
            return 1UL
        } else {
            return 1UL + FfiConverterString.allocationSize(value)
        }
    }

    override fun write(value: kotlin.String?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // Writes tag 1 for a present value, though read accepts any nonzero tag.
            buf.put(1)
            FfiConverterString.write(value, buf)
        }
    }
}
