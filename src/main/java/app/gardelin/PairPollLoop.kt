/*
 * Watches an open invite until it is paired, expires, or the link is cleared. Each pass either
 * polls the engine and routes the result through DavetBekleme.karar, or, while pairRequest is set,
 * stops polling and checks once a second for the user's decision or the davetSonuMs deadline. The
 * shared Compose state (inviteLink, pairRequest, pairSas) is both read and written here, so
 * clearing inviteLink elsewhere ends the loop at its next check. Failures of the polling and
 * reject calls are caught by runCatching rather than thrown.
 */
package app.gardelin

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.appendLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo

/**
 * Davet linki açıkken eşleşme durumunu motordan yoklar; gelen isteği kullanıcının
 * kararına bırakır, eşleşme ya da davet süresinin dolmasıyla biter.
 */
suspend fun pairPollLoop(
    unlocked: Boolean,
    gez: Gezinme,
    activity: MainActivity,
    inviteLink: MutableState<String>,
    pairRequest: MutableState<Boolean>,
    sas: MutableState<String>,
    contacts: MutableState<List<ContactInfo>>,
    pairSas: MutableState<String>,
    log: NotDelegesi,
    davetSonuMs: MutableState<Long>,
) {
    // Without an unlocked vault or an open invite link there is nothing to watch, so the loop
    // never starts.
    if (!unlocked) return
    if (inviteLink.value.isEmpty()) return
    while (true) {
        // A pair request is parked — skip polling until it's decided.
        var paired = false
        if (!pairRequest.value) {
            val poll = withContext(Dispatchers.IO) {
                // A failed poll becomes null, which skips the decision and falls through to the
                // normal delay, so the next pass retries.
                runCatching { activity.engine.pollInvite() }.getOrNull()
            }
            if (poll != null) {
                val reqPending = runCatching { activity.engine.pairRequestPending() }.getOrDefault(false)
                when (DavetBekleme.karar(poll.paired, reqPending, poll.expired)) {
                    DavetBekleme.Sonuc.ESLESTI -> {
                        eslesmeBitti(
                            activity, sas, contacts, inviteLink, pairRequest,
                            pairSas, gez, poll,
                        )
                        // The flag lets the shared exit check below end the loop after the pairing
                        // is finished.
                        paired = true
                    }
                    DavetBekleme.Sonuc.SURESI_DOLDU -> {
                        // A request that arrived but was never decided is rejected before the link
                        // is dropped, so it is not left pending in the engine.
                        if (reqPending) {
                            withContext(Dispatchers.IO) { vaultPairReject(activity.engine) }
                        }
                        inviteLink.value = ""
                        appendLog(
                            log,
                            "Davetin süresi doldu — o QR/link artık ÖLÜ. Anahtarlar silindi, o linkle kimse bağlanamaz. Yeni bir davet oluştur.",
                        )
                        return
                    }
                    // ISTEK_GELDI: bekleyen isteğin SAS'ını state'e yaz; karar kullanıcıda.
                    DavetBekleme.Sonuc.ISTEK_GELDI -> {
                        // If the SAS cannot be read, an empty string is stored and the request is
                        // still parked.
                        pairSas.value = runCatching { activity.engine.pairPendingSas() }.getOrNull() ?: ""
                        pairRequest.value = true
                        if (gez.ekran !is Screen.Pair) appendLog(log, "EŞLEŞME İSTEĞİ geldi — \"Yeni kişi\" ekranında kararın bekleniyor.")
                    }
                    DavetBekleme.Sonuc.BEKLE -> {}
                }
            }
        }
        if (paired) return
        if (!pairRequest.value) {
            // Engine-owned cadence: the wait between polls comes from the engine.
            val tickSecs = activity.engine.nextPollDelaySecs(DavetBekleme.YOKLAMA_TABANI_SN.toUInt()).toLong()
            // The engine returns seconds and delay takes milliseconds; for example, 5 becomes
            // 5000.
            delay(tickSecs * 1000)
        } else {
            // Request parked — re-check every second. Bekleme davetSonuMs ile
            // sınırlı; süre dolunca istek reddedilir.
            if (inviteLink.value.isEmpty()) return
            // A deadline of 0 disables this check. The deadline is compared with elapsedRealtime,
            // which keeps counting while the device sleeps.
            if (davetSonuMs.value != 0L && SystemClock.elapsedRealtime() >= davetSonuMs.value) {
                withContext(Dispatchers.IO) {
                    // A failed reject is ignored, and the local state is still cleared.
                    runCatching { activity.engine.pairReject() }
                }
                pairRequest.value = false
                pairSas.value = ""
                inviteLink.value = ""
                appendLog(log, "Eşleşme isteği geldi ama ONAYLANMADAN davet süresi doldu. Eşleşme olmadı; yeni bir davet oluştur.")
                return
            }
            delay(1000)
            // Checked again after the wait so that a link cleared during that second ends the loop
            // before the next pass.
            if (inviteLink.value.isEmpty()) return
        }
    }
}
