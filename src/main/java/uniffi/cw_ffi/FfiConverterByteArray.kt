package uniffi.cw_ffi

import java.nio.ByteBuffer

// Bytes go as an Int length followed by the bytes themselves.
public object FfiConverterByteArray: FfiConverterRustBuffer<ByteArray> {
    override fun read(buf: ByteBuffer): ByteArray {
        // The length is a signed 4-byte Int; a negative value makes ByteArray(len) throw.
        val len = buf.getInt()
        val byteArr = ByteArray(len)
        buf.get(byteArr)
        return byteArr
    }

    override fun allocationSize(value: ByteArray): ULong {
        // Example: 10 bytes need 4 + 10 = 14.
        return 4UL + value.size.toULong()
    }

    override fun write(value: ByteArray, buf: ByteBuffer) {
        buf.putInt(value.size)
        buf.put(value)
    }
}
