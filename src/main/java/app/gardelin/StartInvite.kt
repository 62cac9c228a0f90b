/*
 * Creates a plain or group invite on the IO dispatcher and reports the outcome through callbacks.
 * When creation fails because an invite is already pending, it raises the replace-confirmation
 * flag. A later call with confirmReplace true then cancels the old invite and creates the new one
 * in one step.
 */
package app.gardelin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine

/**
 * Davet üretir ve sonucu yazar.
 */
suspend fun startInvite(
    onBusy: (Boolean) -> Unit,
    engine: Engine,
    confirmReplace: Boolean,
    onConfirmReplace: (Boolean) -> Unit,
    selectedGroup: UByte?,
    expirySecs: UInt,
    onInviteCreated: (String, UInt) -> Unit,
    onLog: (String) -> Unit,
) {
    val link = withContext(Dispatchers.IO) {
        runCatching {
            // Onaylandıysa, öncekini iptal et ve aynı çağrıda hemen yeniden üret.
            if (confirmReplace) engine.cancelInvite()
            val k = selectedGroup
            // A null selectedGroup gives a plain invite; otherwise k is passed as the group.
            if (k == null) engine.createInvite(expirySecs) else engine.createGroupInvite(expirySecs, k)
        }
    }
    // Busy is cleared before either outcome is reported.
    onBusy(false)
    link.onSuccess {
        // Resetting the flag keeps the next call from cancelling this new invite.
        onConfirmReplace(false)
        onInviteCreated(it, expirySecs)
        onLog("davet hazır — QR'ı okut ya da linki ver; yanıt kendiliğinden bekleniyor")
    }
    link.onFailure {
        val msg = it.cwMesaj()
        // reddedildiyse: bekleyen bir davet zaten var.
        if (msg.contains("bekleyen bir davetin var")) {
            onConfirmReplace(true)
            onLog("Önceden oluşturduğun ve hâlâ bekleyen bir davet var. Yeni davet üretmek için önce onun iptal edilmesi gerekiyor. ⚠️ İptal o linki GERÇEKTEN öldürür: o linkle kimse sana bağlanamaz. Onaylıyorsan düğmeye TEKRAR bas.")
        } else {
            onLog("hata: $msg")
        }
    }
}
