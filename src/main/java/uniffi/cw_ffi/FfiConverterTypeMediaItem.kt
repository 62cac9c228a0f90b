/*
 * Serializes a MediaItem to and from a byte buffer as its mime field followed by its bytes field,
 * each handled by its own converter.
 */
package uniffi.cw_ffi

import java.nio.ByteBuffer

object FfiConverterTypeMediaItem: FfiConverterRustBuffer<MediaItem> {
    override fun read(buf: ByteBuffer): MediaItem {
        return MediaItem(
            FfiConverterUByte.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: MediaItem) = (
            FfiConverterUByte.allocationSize(value.mime)
            + FfiConverterByteArray.allocationSize(value.bytes)
    )

    /**
     * The write order must match the argument order in read, or every decoded item would take the
     * wrong bytes.
     */
    override fun write(value: MediaItem, buf: ByteBuffer) {
        FfiConverterUByte.write(value.mime, buf)
        FfiConverterByteArray.write(value.bytes, buf)
    }
}
