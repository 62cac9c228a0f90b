/*
 * Square QR module grid stored row-major; dark(x, y) reads bits[y*size+x].
 */
package app.gardelin

class QrMatrix(val size: Int, private val bits: BooleanArray) {
    fun dark(x: Int, y: Int): Boolean = bits[y * size + x]
}
