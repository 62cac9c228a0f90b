package uniffi.cw_ffi

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Moves one Kotlin type across the boundary: lift/lower for the value passed directly, and
 * read/write/allocationSize for its bytes inside a RustBuffer.
 */
public interface FfiConverter<KotlinType, FfiType> {
    // Writes the value into a fresh native buffer sized by allocationSize; len is set to the bytes
    // actually written.
    fun lowerIntoRustBuffer(value: KotlinType): RustBuffer.ByValue {
        // What write puts must fit in allocationSize bytes. Writing past it throws
        // BufferOverflowException, and the catch below frees the buffer and rethrows.
        val rbuf = RustBuffer.alloc(allocationSize(value))
        try {
            val bbuf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).also {
                it.order(ByteOrder.BIG_ENDIAN)
            }
            write(value, bbuf)
            // Example: a 3-byte ByteArray writes 4 + 3 = 7 bytes, so len becomes 7.
            rbuf.writeField("len", bbuf.position().toLong())
            return rbuf
        } catch (e: Throwable) {
            // The caller never receives rbuf on failure, so it has to be freed here.
            RustBuffer.free(rbuf)
            throw e
        }
    }

    // Reads one value and frees the buffer; bytes left over mean the two sides disagree.
    fun liftFromRustBuffer(rbuf: RustBuffer.ByValue): KotlinType {
        val byteBuf = rbuf.asByteBuffer()!!
        try {
           val item = read(byteBuf)
           if (byteBuf.hasRemaining()) {
               throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
           }
           return item
        } finally {
            RustBuffer.free(rbuf)
        }
    }

    fun lift(value: FfiType): KotlinType

    fun lower(value: KotlinType): FfiType

    fun read(buf: ByteBuffer): KotlinType

    fun allocationSize(value: KotlinType): ULong

    fun write(value: KotlinType, buf: ByteBuffer)
}
