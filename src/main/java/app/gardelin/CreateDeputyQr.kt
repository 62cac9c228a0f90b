package app.gardelin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

// Kişiye VEKİL QR'ı üret — uzun iş ANA İŞ PARÇACIĞINI dondurmasın.
suspend fun createDeputyQr(
    engine: Engine,
    contact: ContactInfo,
    onShowQr: (String) -> Unit,
    onContactsChanged: () -> Unit,
    onLog: (String) -> Unit,
) {
    // The QR build can be slow, so it runs on IO; exceptions become a failed Result.
    val sonuc = withContext(Dispatchers.IO) { runCatching { engine.createDeputyQr(contact.index) } }
    sonuc.onSuccess {
        // The QR is shown before the contact refresh so it appears as soon as it exists.
        onShowQr(it)
        onContactsChanged()
        // QR henüz okutulmadı — gerçeği olduğu gibi ver.
        onLog("Vekil QR'ı hazır — karşı taraf OKUTANA KADAR geçerli DEĞİL. Okuttuğunu buradan göremeyiz; ona sor. Vazgeçersen 'Vekilliği iptal et'.")
    }.onFailure { onLog("hata: ${it.cwMesaj()}") }
}
