/*
 * One immutable chat message with text, an ownership flag, optional image/audio bytes and durum.
 */
package app.gardelin

data class ChatLine(
    val text: String,
    val mine: Boolean,
    val image: ByteArray? = null,
    val audio: ByteArray? = null,
    val durum: String = "",
)
