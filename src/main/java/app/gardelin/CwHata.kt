/*
 * Maps an error to one line of Turkish user text. Eight CwException cases are matched: four get
 * fixed text and four get a cleaned detail from their message. Any other error uses its own
 * non-blank message, or a fallback.
 */
package app.gardelin

/** Hatayı kullanıcıya gösterilecek tek satırlık Türkçe mesaja çevirir. */
fun Throwable.cwMesaj(): String = when (this) {
    is uniffi.cw_ffi.CwException.Locked -> "hesap kilitli — önce şifrenle aç"
    is uniffi.cw_ffi.CwException.WrongPassword -> "şifre yanlış"
    is uniffi.cw_ffi.CwException.ContactsFull -> "kişi listen dolu — yeni biri için önce birini çıkarman gerekiyor"
    is uniffi.cw_ffi.CwException.NoChannel -> "bu sohbetin kanalı henüz kurulmadı — karşı taraf ilk mesajı yollamalı"
    is uniffi.cw_ffi.CwException.Network -> "ağ hatası: ${temizle(message)}"
    is uniffi.cw_ffi.CwException.Vault -> "kasa hatası: ${temizle(message)}"
    is uniffi.cw_ffi.CwException.Storage -> "depolama hatası: ${temizle(message)}"
    is uniffi.cw_ffi.CwException.BadInvite -> "davet geçersiz: ${temizle(message)}"
    else -> message?.takeIf { it.isNotBlank() } ?: "bilinmeyen hata"
}

// Mesajda "msg=" varsa sonrasını alır; boşlukları ve tırnakları temizler.
private fun temizle(ham: String?): String {
    val s = ham.orEmpty().trim()
    val i = s.indexOf("msg=")
    // Keeps only what follows the first "msg=". For example, error msg="timeout" becomes timeout.
    // A null or blank input, or nothing after the marker, yields the fallback.
    val k = if (i >= 0) s.substring(i + 4) else s
    return k.trim().trim('"').ifBlank { "ayrıntı yok" }
}
