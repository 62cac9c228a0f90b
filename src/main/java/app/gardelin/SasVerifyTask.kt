package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * SAS doğrulamasını IO üzerinde kaydeder. Başarılıysa önce
 * [onContactsChanged], sonra [onSasVerified] çağrılır; hata olursa
 * [log] hata mesajıyla değiştirilir.
 */
internal suspend fun sasVerifyTask(
    engine: Engine,
    contact: ContactInfo,
    onContactsChanged: () -> Unit,
    onSasVerified: () -> Unit,
    log: MutableState<String>,
) {
    // The engine call runs on IO, so the callbacks and log write below run back on the caller's
    // context.
    val result = withContext(Dispatchers.IO) {
        markSasVerifiedRunner(engine, contact)
    }
    // Contacts are refreshed before onSasVerified, so that callback already sees the updated list.
    if (result.isSuccess) {
        onContactsChanged()
        onSasVerified()
    }
    // Failure only replaces the log; neither callback runs.
    result.exceptionOrNull()?.let { e ->
        log.value = "doğrulama kaydedilemedi: ${e.cwMesaj()}"
    }
}
