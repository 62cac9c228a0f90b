package uniffi.cw_ffi

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteOrder

/**
 * A byte buffer owned by the native side: it is allocated and freed there, never by JNA.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    /**
     * The layout is fixed as capacity, len, data. capacity is the allocated size and len the part
     * in use.
     */
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue: RustBuffer(), Structure.ByValue

    companion object {
        /**
         * A null data pointer becomes an exception here, so callers can use data!! on the result.
         */
        internal fun alloc(size: ULong = 0UL) = uniffiRustCall() { status ->
            UniffiLib.INSTANCE.ffi_cw_ffi_rustbuffer_alloc(size.toLong(), status)
        }.also {
            if(it.data == null) {
               throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=${size})")
           }
        }

        internal fun free(buf: RustBuffer.ByValue) = uniffiRustCall() { status ->
            UniffiLib.INSTANCE.ffi_cw_ffi_rustbuffer_free(buf, status)
        }
    }

    // The first len bytes, big-endian as the wire format wants; null when there is no data.
    fun asByteBuffer() =
        this.data?.getByteBuffer(0, this.len)?.also {
            // Only the first len bytes are visible, not the whole capacity.
            it.order(ByteOrder.BIG_ENDIAN)
        }
}
