package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

// Grubu uygulamanın İÇİNDEN katıl: seçilen kişiye GRUB-KATILIM isteği yollar.
// Bu kişi bir grubun yöneticisiyse ve seni onaylarsa grup, kişiler ekranındaki
// "Gruplar" listesinde belirir. Sen yalnız İSTER; üyeliği yönetici verir.
suspend fun joinContact(
    engine: Engine,
    contact: ContactInfo,
    joining: MutableState<Boolean>,
    log: MutableState<String>,
) {
    // The send runs on the IO dispatcher so the blocking engine call does not freeze the main
    // thread; a failure comes back as a Result rather than a throw.
    val sonuc = withContext(Dispatchers.IO) { groupJoinRequestRunner(engine, contact) }
    // The flag is cleared before either branch, so the button re-enables whether the request
    // succeeded or failed.
    joining.value = false
    sonuc.onSuccess {
        // trimStart drops leading whitespace when partialNote contributes nothing.
        log.value = (partialNote(engine) +
            "istek gönderildi. Bu kişi bir grubun yöneticisiyse isteğini görecek; ONAYLARSA " +
            "grup, kişiler ekranındaki \"Gruplar\" listesinde belirir.").trimStart()
    }.onFailure {
        log.value = "katılım isteği gönderilemedi: ${it.cwMesaj()}"
    }
}
