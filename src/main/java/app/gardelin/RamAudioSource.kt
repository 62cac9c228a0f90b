/*
 * Serves an in-memory byte array through MediaDataSource reads; close releases nothing.
 */
package app.gardelin

import android.media.MediaDataSource

/** Bellekteki ses verisini diske yazmadan [MediaDataSource] olarak sunar. */
internal class RamAudioSource(private val data: ByteArray) : MediaDataSource() {
    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        if (position < 0 || position >= data.size) return -1
        // Reads are clipped to the bytes left: with 10 bytes, position 8 and size 5 copy 2; -1
        // marks the end.
        val n = minOf(size.toLong(), data.size - position).toInt()
        if (n <= 0) return -1
        System.arraycopy(data, position.toInt(), buffer, offset, n)
        return n
    }

    override fun getSize(): Long = data.size.toLong()

    override fun close() {}
}
