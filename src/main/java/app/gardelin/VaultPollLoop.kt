/*
 * Runs an endless group polling loop for an unlocked vault, waiting an engine-chosen delay each
 * round. Each round first syncs any group the poll names, then turns messages, media and drop
 * counters into chat lines for the polled group. Mention counters rise only for groups not on
 * screen. The group list is refreshed after a sync or when text messages arrive.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.setGroups
import app.gardelin.MainActivity.Companion.groupsOf
import app.gardelin.MainActivity.Companion.labelsOf
import app.gardelin.MainActivity.Companion.relayOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.GroupInfo
import uniffi.cw_ffi.mimeAudio
import uniffi.cw_ffi.mimeJpeg

suspend fun CoroutineScope.vaultPollLoop(
    unlocked: Boolean,
    activity: MainActivity,
    screen: Screen,
    groupLines: GrupSatirlari,
    relay: MutableState<String>,
    groupsState: MutableState<List<GroupInfo>>,
    uyeEtiketi: (UByte, UByte) -> String,
    beniAndiMi: (UByte, String) -> Boolean,
    grupEtiketleri: MutableState<Map<UByte, Int>>,
    log: (String) -> Unit,
) {
    // With a locked vault, or no relay set and no engine default, the loop never starts.
    if (!unlocked) return
    if (relayOf(relay).isBlank() && !activity.engine.hasDefaultRelay()) return
    while (true) {
        // grup ekranı açıkken daha sık yokla
        delay((activity.engine.nextPollDelaySecs(
            (if (screen is Screen.Group) GRUP_HIZLI_SN else GRUP_TABAN_SN).toUInt()
        )).toLong() * 1000L)
        // continue goes back to the delay, so a locked round still waits a full interval before
        // checking again.
        if (!activity.engine.isUnlocked()) continue  // kilitliyken bu turu atla
        // A failed poll result yields null and skips the whole round without logging.
        val poll = withContext(Dispatchers.IO) {
            groupPollTask(activity)
        }.getOrNull() ?: continue
        // Senkron hedefi varsa o grubu eşitle
        poll.syncTarget?.let { target ->
            withContext(Dispatchers.IO) { groupSyncTask(activity, target) }
                .getOrNull()?.let { sn ->
                    describeSync(sn)?.let { d ->
                        groupLines.ekle(target, ChatLine(d, mine = false))
                    }
                    // If reading groups throws, the current list is kept instead.
                    setGroups(
                        groupsState,
                        activity.engine.runCatching { groups() }
                            .getOrElse { groupsOf(groupsState) },
                    )
                }
        }
        // Kapak turu: gerçek trafik yok → ekrana bir şey basma
        if (poll.wasCover) continue
        // Messages are appended in arrival order; with gaps = 3 the line ends with a note that 3
        // earlier messages may be missing.
        poll.messages.forEach { m ->
            val not = if (m.gaps > 0u) "  (⚠ öncesinde ${m.gaps} mesaj eksik olabilir)" else ""
            groupLines.ekle(
                poll.groupIndex,
                ChatLine("${uyeEtiketi(poll.groupIndex, m.senderIdx)}: ${m.text}$not", mine = false),
            )
            // Bana etiket takıldı mı → grup listesinde sayacı artır
            if ((screen !is Screen.Group || screen.index != poll.groupIndex)
                && beniAndiMi(poll.groupIndex, m.text)
            ) {
                // A fresh map is assigned so the state holds a new value; a missing count starts
                // at 0, so the first mention gives 1.
                grupEtiketleri.value = labelsOf(grupEtiketleri)
                    .toMutableMap()
                    .also { it[poll.groupIndex] = (it[poll.groupIndex] ?: 0) + 1 }
            }
        }
        // Bytes are attached only when they pass the JPEG decode check or the audio recognition
        // check. Anything else becomes a placeholder line with no payload.
        poll.media.forEach { m ->
            // Yalnızca çözülebilen JPEG ve tanınan ses kaydı gösterilir
            val goster = if (m.mime == mimeJpeg() && jpegCozulebilirMi(m.bytes)) m.bytes else null
            val ses = if (m.mime == mimeAudio() && audioMimeOrNull(m.bytes) != null) m.bytes else null
            val metin = "${uyeEtiketi(poll.groupIndex, m.senderIdx)}: " + when {
                goster != null -> "[fotoğraf]"
                ses != null -> "[ses kaydı]"
                else -> "[açılamayan medya]"
            }
            groupLines.ekle(
                poll.groupIndex,
                ChatLine(metin, mine = false, image = goster, audio = ses),
            )
        }
        // Drop counters are reported as lines in the same group's chat, after that round's
        // messages and media.
        if (poll.mediaDropped > 0u) {
            groupLines.ekle(
                poll.groupIndex,
                ChatLine("⚠ ${poll.mediaDropped} yarım medya düştü (tampon taştı) — gönderenden tekrar iste", mine = false),
            )
        }
        if (poll.dropped > 0u) {
            groupLines.ekle(
                poll.groupIndex,
                ChatLine(
                    "⚠ ${poll.dropped} kayıt düşürüldü (tekrar / eski / makul olmayan) — bu sayı sürekli artıyorsa halkaya çöp yazılıyor olabilir",
                    mine = false,
                ),
            )
        }
        // Unlike the counters, this goes to the general log rather than the group's lines.
        if (poll.persistFailed) {
            log("⚠ grup imleci kasaya yazılamadı — uygulama kapanınca aynı mesajlar tekrar gelebilir")
        }
        // Rounds with only media or counters do not refresh the group list.
        if (poll.messages.isNotEmpty()) {
            setGroups(
                groupsState,
                activity.engine.runCatching { groups() }.getOrElse { groupsOf(groupsState) },
            )
        }
    }
}
