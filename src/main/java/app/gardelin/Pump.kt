package app.gardelin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.mimeAudio
import uniffi.cw_ffi.mimeJpeg

/**
 * Kişinin oturum kutusundan sıradaki öğeleri (en fazla ekranda tutulabilecek kadar) alır,
 * gösterilen satırlara ekler ve kutuda kalanları [unread]'e yazar.
 */
internal fun pump(contact: ContactInfo, lines: MutableState<SatirListesi>, unread: MutableIntState) {
    val yeni = CwSession.takeNext(contact.index, MAX_VISIBLE).map { satir(it) }
    lines.value = CwSession.satirEkle(contact.index, yeni)
    unread.intValue = CwSession.unreadCount(contact.index)
}

// Yalnız çözülebilen JPEG ve tanınan ses kaydı baytlarıyla gösterilir.
private fun satir(o: Incoming): ChatLine = when (o) {
    is Incoming.Text -> ChatLine(o.text, false)
    is Incoming.Media -> when {
        o.mime == mimeJpeg() && jpegCozulebilirMi(o.bytes) -> ChatLine("[fotoğraf]", false, image = o.bytes)
        o.mime == mimeAudio() && audioMimeOrNull(o.bytes) != null -> ChatLine("[ses kaydı]", false, audio = o.bytes)
        else -> ChatLine("[açılamayan medya]", false)
    }
}
