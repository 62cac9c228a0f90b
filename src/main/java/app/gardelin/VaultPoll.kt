package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.appendLog
import app.gardelin.MainActivity.Companion.navigate
import app.gardelin.MainActivity.Companion.setContacts
import app.gardelin.MainActivity.Companion.setFriendReqs
import app.gardelin.MainActivity.Companion.setJoinReqs
import app.gardelin.MainActivity.Companion.setUnread
import app.gardelin.MainActivity.Companion.setStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.GroupFriendReq

internal suspend fun vaultPoll(
    unlocked: Boolean,
    activity: MainActivity,
    relay: MutableState<String>,
    status: MutableState<String>,
    gez: Gezinme,
    joinReqs: MutableState<List<UInt>>,
    friendReqs: MutableState<List<GroupFriendReq>>,
    log: NotDelegesi,
    contacts: MutableState<List<ContactInfo>>,
    okunmamislar: MutableState<Map<UInt, Int>>,
) {
    // Polling runs only when unlocked with a relay set or a default relay available; otherwise
    // this returns at once.
    if (unlocked && (relay.value.isNotBlank() || activity.engine.hasDefaultRelay())) {
        val poll: UInt = 2u
        // The loop has no exit of its own; it ends only when the calling coroutine is cancelled.
        while (true) {
            // While the engine is locked, refreshes are skipped but the delay still runs.
            if (activity.engine.isUnlocked()) {
                val imhaEdildi = Ref.BooleanRef()
                // NonCancellable lets the sweep and wipe finish even if polling is cancelled
                // mid-check, so a taken wipe signal is not left half-applied.
                withContext(Dispatchers.IO + NonCancellable) { vaultWipeCheck(imhaEdildi, activity.engine, activity) }
                if (imhaEdildi.element) {
                    // The deputy wiped the account: lock the session and go back to the contact list.
                    val s =
                        CwSession.peekNotice() ?: "VEKİL HESABI İMHA ETTİ — kasa yok edildi (kılıf verisi bilerek kalır)"
                    CwSession.lockSession()
                    activity.uiUnlocked.value = false
                    setStatus(status, activity.engine.keystoreStatus())
                    navigate(gez, Screen.Contacts, s)
                } else {
                    // Each engine read falls back to the previous state on failure, so one failing
                    // call does not blank the screen.
                    setJoinReqs(
                        joinReqs,
                        runCatching { activity.engine.groupJoinReqs() }
                            .getOrDefault(joinReqs.value),
                    )
                    setFriendReqs(
                        friendReqs,
                        runCatching { activity.engine.groupFriendRequests() }
                            .getOrDefault(friendReqs.value),
                    )
                    val medyaDustu = runCatching { activity.engine.takeSweepMediaDropped() }.getOrDefault(0u)
                    if (medyaDustu > 0u) {
                        appendLog(
                            log,
                            "⚠ $medyaDustu yarım medya düştü (tampon taştı) — gönderenden tekrar iste",
                        )
                    }
                    setContacts(contacts, runCatching { activity.engine.listContacts() }.getOrDefault(contacts.value))
                    // Built from the contacts just set; a failed count shows as 0.
                    setUnread(
                        okunmamislar,
                        contacts.value.associate { c ->
                            c.index to
                                runCatching {
                                    activity.engine.inboxCount(c.index.toUByte()).toInt()
                                }.getOrDefault(0)
                        },
                    )
                }
            }
            // The engine picks the delay from a base of 2 seconds, converted to milliseconds; 2
            // gives 2000 ms.
            delay(activity.engine.nextPollDelaySecs(poll).toLong() * 1000L)
        }
    }
}
