/*
 * Passes Engine objects across the boundary as native pointers: lower hands out a pointer from
 * uniffiClonePointer, lift wraps a pointer in a new Engine, and read and write carry it as an
 * 8-byte long.
 */
package uniffi.cw_ffi

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeEngine: FfiConverter<Engine, Pointer> {
    override fun lower(value: Engine): Pointer {
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): Engine {
        return Engine(value)
    }

    override fun read(buf: ByteBuffer): Engine {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Engine) = 8UL

    override fun write(value: Engine, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
