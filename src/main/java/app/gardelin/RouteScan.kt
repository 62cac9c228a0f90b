package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.appendLog
import app.gardelin.MainActivity.Companion.setBusy
import app.gardelin.MainActivity.Companion.setContacts
import app.gardelin.MainActivity.Companion.setRelay
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.ScanKind
import uniffi.cw_ffi.classifyScan

private val TARAMA_ADI = mapOf(
    ScanKind.INVITE to "davet", ScanKind.RELAY to "relay", ScanKind.DEPUTY to "vekil", ScanKind.UNKNOWN to "tanınmayan",
)

/**
 * Açık taramada okunan [text]'i [classifyScan] ve açık taramanın türüyle yönlendirir: davet
 * yapıştırılan link gibi kabul edilir, relay adresi alana yazılıp kaydedilir, vekil QR'ı o kişi
 * için [readDeputyQr]'a gider. Başka türden bir kod bir notla reddedilir ve katman açık kalır; doğru tür
 * katmanı kapatır. Katman kapandıktan sonra gelen kareler yok sayılır.
 */
internal suspend fun routeScan(
    activity: MainActivity,
    overlay: MutableState<Overlay>,
    text: String,
    relay: MutableState<String>,
    busy: MutableState<Boolean>,
    sas: MutableState<String>,
    contacts: MutableState<List<ContactInfo>>,
    inviteLink: MutableState<String>,
    gez: Gezinme,
    log: NotDelegesi,
) {
    val acik = overlay.value
    val beklenen = when (acik) {
        Overlay.None -> return
        Overlay.ScanInvite -> ScanKind.INVITE
        Overlay.ScanRelay -> ScanKind.RELAY
        is Overlay.ScanDeputy -> ScanKind.DEPUTY
    }
    val kod = text.trim()
    val tur = classifyScan(kod)
    if (tur != beklenen) {
        appendLog(log, "Bu bir ${TARAMA_ADI[beklenen]} QR'ı değil (okunan: ${TARAMA_ADI[tur]}) — doğru QR'ı okut.")
        return
    }
    overlay.value = Overlay.None
    when (acik) {
        Overlay.ScanInvite -> {
            setBusy(busy, true)
            acceptInviteAndReport(activity, kod, busy, sas, contacts, inviteLink, gez) { appendLog(log, it) }
        }
        Overlay.ScanRelay -> {
            val adres = kod.removePrefix("gardelin:relay/")
            setRelay(relay, adres)
            saveRelayAddress(activity, adres, relay, log)
        }
        is Overlay.ScanDeputy -> readDeputyQr(
            activity.engine, acik.contactIndex, kod, { setContacts(contacts, activity.engine.listContacts()) },
        ) { appendLog(log, it) }
        Overlay.None -> Unit
    }
}
