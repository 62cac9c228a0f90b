package app.gardelin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine

// Kişinin VEKİL QR'ını oku (tarayıcının bulduğu ya da elle verilen metin): bu cihaz onun vekili
// olur ve hesabını uzaktan imha edebilir.
suspend fun readDeputyQr(
    engine: Engine,
    index: UInt,
    qr: String,
    onContactsChanged: () -> Unit,
    onLog: (String) -> Unit,
) {
    val sonuc = withContext(Dispatchers.IO) { runCatching { engine.acceptDeputyQr(index, qr) } }
    sonuc.onSuccess {
        onContactsChanged()
        onLog("Vekil QR'ı okundu — artık bu kişinin vekilisin; hesabını uzaktan imha edebilirsin.")
    }.onFailure { onLog("vekil QR'ı okunamadı: ${it.cwMesaj()}") }
}
