/*
 * Loads or clears the screen's engine-backed state depending on the lock state. When locked, it
 * empties group, request, unread, invite and pairing state. When unlocked, it reads contacts,
 * readiness, relay, groups and join requests, then starts Tor on the IO dispatcher if it is not
 * ready, logging progress from a child coroutine meanwhile.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.readTorReady
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.GroupInfo

/** Kilit açıksa kişi/grup/istek/relay'i yükler ve Tor hazır değilse başlatır.
 *  Kilitliyken grup satırlarını, grupları, istekleri, okunmamışları ve davet/eşleşme
 *  durumunu temizler. */
suspend fun CoroutineScope.torStartupEffect(
    unlocked: Boolean,
    activity: MainActivity,
    groupLines: GrupSatirlari,
    contacts: MutableState<List<ContactInfo>>,
    torReady: MutableState<Boolean>,
    relay: MutableState<String>,
    groups: MutableState<List<GroupInfo>>,
    joinReqs: MutableState<List<UInt>>,
    busy: MutableState<Boolean>,
    log: NotDelegesi,
    unread: MutableState<Map<UInt, Int>>,
    inviteLink: MutableState<String>,
    pairRequest: MutableState<Boolean>,
    pairSas: MutableState<String>,
) {
    if (!unlocked) {
        // Contacts, Tor readiness and relay keep their last values here; only group and pairing
        // state is wiped.
        groupLines.hepsiniUnut()
        MainActivity.setGroups(groups, emptyList())
        MainActivity.setJoinReqs(joinReqs, emptyList())
        MainActivity.setUnread(unread, emptyMap())
        MainActivity.setInviteLink(inviteLink, "")
        MainActivity.setPairRequest(pairRequest, false)
        MainActivity.setPairSas(pairSas, "")
        return
    }
    // These three reads are not wrapped in runCatching, so an engine error here leaves the effect
    // before groups load.
    MainActivity.setContacts(contacts, activity.engine.listContacts())
    MainActivity.setTorReady(torReady, activity.engine.isTorReady())
    MainActivity.setRelay(relay, activity.engine.relay())
    // Okuma hatasında boş liste gösterilir.
    MainActivity.setGroups(groups, runCatching { activity.engine.groups() }.getOrDefault(emptyList()))
    MainActivity.setJoinReqs(joinReqs, runCatching { activity.engine.groupJoinReqs() }.getOrDefault(emptyList()))
    // Reads back the value set from isTorReady above, so a Tor that is already ready skips the
    // start.
    if (readTorReady(torReady)) {
        return
    }
    MainActivity.setBusy(busy, true)
    MainActivity.appendLog(
        log,
        "Tor başlatılıyor (arti) — ilk açılış birkaç dakika sürebilir...",
    )
    // The poller loops until cancelled, so it is started before the blocking start and cancelled
    // right after it returns, on success or failure, since startTorAction returns a Result instead
    // of throwing.
    val progressJob = launch { pollTorProgress(activity, log) }
    val result = withContext(Dispatchers.IO) { startTorAction(activity) }
    progressJob.cancel()
    MainActivity.setBusy(busy, false)
    // Readiness is read again because a successful start can still leave Tor not ready, which the
    // success branch logs separately.
    MainActivity.setTorReady(torReady, activity.engine.isTorReady())
    result
        .onSuccess {
            MainActivity.appendLog(
                log,
                if (readTorReady(torReady)) {
                    "Tor hazır ✓"
                } else {
                    "Tor başlatıldı ama hazır değil"
                },
            )
        }.onFailure { e ->
            MainActivity.appendLog(
                log,
                "Tor hatası: ${e.cwMesaj()} — Ayarlar'dan 'Tor'u başlat' ile tekrar deneyebilirsin. ⚠ Uygulama doğrudan, gömülü köprü ve Snowflake yollarını sırayla dener; hepsi engelliyse Ayarlar → Gelişmiş → Köprüler'e kendi satırını gir.",
            )
        }
}
