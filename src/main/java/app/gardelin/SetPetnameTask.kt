package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * Takma adı IO üzerinde kaydeder. Başarılıysa [onContactsChanged] çağrılır ve
 * sonuç mesajı [onDone]'a verilir: takma ad boşsa "takma ad silindi", değilse
 * kırpılmış adla "takma ad kaydedildi: ...". Hata olursa [log] hata mesajıyla
 * değiştirilir.
 */
internal suspend fun setPetnameTask(
    engine: Engine,
    contact: ContactInfo,
    petname: MutableState<String>,
    onContactsChanged: () -> Unit,
    onDone: (String) -> Unit,
    log: MutableState<String>,
) {
    // The petname is read here untrimmed; trimming applies only to the message text.
    val result = withContext(Dispatchers.IO) {
        setPetnameRunner(engine, contact, petname)
    }
    if (result.isSuccess) {
        onContactsChanged()
        // A value of only spaces counts as blank, giving "takma ad silindi" even though the
        // untrimmed spaces were sent to the engine.
        onDone(
            if (petname.value.isBlank())
                "takma ad silindi"
            else
                "takma ad kaydedildi: ${petname.value.trim()} (yalnız sende)"
        )
    }
    // On failure the log holds the error and onDone is not called, so no success message appears.
    result.exceptionOrNull()?.let { e ->
        log.value = "hata: ${e.cwMesaj()}"
    }
}
