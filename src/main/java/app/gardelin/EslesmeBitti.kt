package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.navigate
import app.gardelin.MainActivity.Companion.setContacts
import app.gardelin.MainActivity.Companion.setInviteLink
import app.gardelin.MainActivity.Companion.setPairRequest
import app.gardelin.MainActivity.Companion.setPairSas
import app.gardelin.MainActivity.Companion.setSas
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.PairProgress

/**
 * Daveti üreten tarafta eşleşme bitti: güvenlik numarası yazılır, kişi listesi yeniden okunur,
 * davet ve bekleyen istek temizlenir, yeni kişinin sohbeti açılır.
 */
fun eslesmeBitti(
    activity: MainActivity,
    sas: MutableState<String>,
    contacts: MutableState<List<ContactInfo>>,
    inviteLink: MutableState<String>,
    pairRequest: MutableState<Boolean>,
    pairSas: MutableState<String>,
    gez: Gezinme,
    p: PairProgress,
) {
    // The safety number is written before navigation, so the chat opens with it already set.
    setSas(sas, p.safetyNumber)
    // If the re-read fails, the list already shown is kept.
    setContacts(contacts, runCatching { activity.engine.listContacts() }.getOrDefault(contacts.value))
    // The pending request, its SAS and the invite are cleared before navigating, so going back
    // shows no stale pairing.
    setPairRequest(pairRequest, false)
    setPairSas(pairSas, "")
    setInviteLink(inviteLink, "")
    // Navigation comes last; the message asks the user to compare the number aloud.
    navigate(gez, Screen.Chat(p.contactIndex), "EŞLEŞTİ ✓ — güvenlik numarasını SESLİ karşılaştır")
}
