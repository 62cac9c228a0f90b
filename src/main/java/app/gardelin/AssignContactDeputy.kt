/*
 * Assigns one contact as deputy on a background thread, then clears the caller's busy flag. On
 * success it refreshes contacts, marks the button as assigned, adds a chat line and logs. On
 * failure it only logs.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

// Bu kişiyi vekil ata.
suspend fun assignContactDeputy(
    engine: Engine,
    contact: ContactInfo,
    assigning: MutableState<Boolean>,
    onContactsChanged: () -> Unit,
    onLog: (String) -> Unit,
    atandi: MutableState<Boolean>,
) {
    // runCatching inside the IO context turns any engine exception into a failed Result rather
    // than letting it escape.
    val sonuc = withContext(Dispatchers.IO) { runCatching { engine.assignDeputy(contact.index) } }
    // Cleared before the result is checked, so the button leaves "atanıyor..." on both success and
    // failure.
    assigning.value = false
    sonuc.onSuccess {
        onContactsChanged()
        atandi.value = true   // buton "atandı" yazısına dönsün
        // Atamayı sohbete düşür.
        CwSession.satirEkle(contact.index, listOf(ChatLine(
            "🔑 Bu kişiyi vekil atadın — artık hesabını uzaktan imha edebilir. Vazgeçersen: ⋮ → Vekillik → Vekilliği iptal et.", true)))
        onLog("Vekil atandı ve KARŞI TARAFA BİLDİRİLDİ — artık hesabını uzaktan imha edebilir. Vazgeçersen 'Vekilliği iptal et'.")
    }.onFailure { onLog("vekil atanamadı: ${it.cwMesaj()}") }
}
