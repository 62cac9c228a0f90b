package app.gardelin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.gardelin.MainActivity.Companion.navigate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.GroupFriendReq
import uniffi.cw_ffi.GroupInfo

/**
 * [Screen.Group]'un sayfaları: sohbet ([GroupScreen]), üyeler ([GroupMembersScreen]) ve ayarlar
 * ([GroupSettingsScreen]). Her düğme meşguliyeti açar; işini yapan fonksiyon onu kapatır.
 */
@Composable
internal fun GrupSayfalari(
    activity: MainActivity, ekran: Screen.Group, gez: Gezinme, scope: CoroutineScope, log: NotDelegesi,
    busy: MutableState<Boolean>, ag: Boolean, contacts: MutableState<List<ContactInfo>>,
    groups: MutableState<List<GroupInfo>>, joinReqs: MutableState<List<UInt>>,
    friendReqs: MutableState<List<GroupFriendReq>>, groupLines: GrupSatirlari,
    grupEtiketleri: MutableState<Map<UByte, Int>>, onInviteLink: (String) -> Unit,
) {
    // All page state below is keyed on this index. Moving to another group resets it, but
    // switching pages within one group keeps it.
    val gi = ekran.index
    val g = groups.value.firstOrNull { it.index == gi }
    val zorlaHazir = remember(gi) { mutableStateOf(false) }
    val pendingPublish = remember(gi) { mutableStateOf(false) }
    // Grup açılınca anma sayacı sıfırlanır; grup listesi ve bekleyen yayın yeniden okunur.
    LaunchedEffect(gi) {
        // Opening the group drops its entry from the label map, which clears its mention counter.
        grupEtiketleri.value = grupEtiketleri.value - gi
        // If the engine call throws, the current list is kept rather than cleared.
        groups.value = runCatching { activity.engine.groups() }.getOrDefault(groups.value)
        // A failed check is read as nothing pending, so the retry button stays hidden.
        pendingPublish.value = runCatching { activity.engine.groupHasPendingPublish(gi) }.getOrDefault(false)
    }
    // Grup listeden düşünce (yoklamanın eşitlemesi "çıkarıldın" dedi) kişiler ekranına dönülür.
    if (g == null) LaunchedEffect(gi) { navigate(gez, Screen.Contacts, "bu gruptan çıkarıldın ya da grup dağıtıldı — grup listeden düştü") }
    // busy is set before launch, so buttons disable at once. The launched work is what sets it
    // back to false.
    val calistir: (suspend CoroutineScope.() -> Unit) -> Unit = { busy.value = true; scope.launch(block = it) }
    val sohbet = { navigate(gez, Screen.Group(gi), "") }
    // Leave and delete share this path. Admin status is read from g when tapped, and a null g
    // counts as not admin.
    val cik = {
        calistir { GruptanCikCoroutine(g?.adminContact == UByte.MAX_VALUE, activity, gi, zorlaHazir, busy, groupLines, groups, joinReqs, gez, log).run(this) }
    }
    // An empty or missing name falls back to "Grup N".
    val baslik = g?.name?.ifEmpty { null } ?: "Grup $gi"
    when {
        // A missing group always lands on the chat page, whatever page was asked for. The members
        // and settings screens need a non-null group.
        g == null || ekran.sayfa == GrupSayfasi.SOHBET -> GroupScreen(
            g, baslik, groupLines[gi], g?.let { (0 until it.members.toInt()).map { i -> uyeEtiketi(it, i) } }.orEmpty(),
            busy.value, "", g?.unlocked == true, g?.myIdx == null,
            onSend = { t ->
                val bekleyen = ChatLine(t, true, durum = "gönderiliyor…")
                groupLines.ekle(gi, bekleyen)
                calistir { sendGroup(activity, gi, t, busy, groupLines, bekleyen, groups, log) }
            },
            onSendPhoto = { j -> calistir { sendGroupPhoto(activity, gi, j, busy, groupLines, groups, log) } },
            onSendAudio = { b, not -> calistir { sendGroupAudio(activity, gi, b, busy, groupLines, not, groups, log) } },
            onBack = { navigate(gez, Screen.Contacts, "") }, enabled = ag,
            onCreateLink = { navigate(gez, Screen.Pair, "bu grubun daveti için \"Grup $gi\" seçeneğini işaretle") },
            onRevokeLink = { scope.launch { cancelInviteAndReport(activity.engine, onInviteLink) { log(it) } } },
            onLeave = cik, onDelete = cik, onPage = { navigate(gez, Screen.Group(gi, it), "") }, durum = gez.not,
        )
        // Here g is non-null, because the first branch caught null.
        ekran.sayfa == GrupSayfasi.UYELER -> GroupMembersScreen(
            g, baslik, busy.value, gez.not,
            onRemove = { m -> calistir { uyeCikar(activity, gi, m, busy, log, groups, pendingPublish) } }, onBack = sohbet,
            friendReqs = friendReqs.value,
            onAddFriend = { m -> calistir { vaultSendFriendRequest(activity, gi, m, busy, log) } },
            onAcceptFriend = { m -> calistir { vaultAcceptFriendRequest(activity, gi, m, busy, log, contacts, groups, friendReqs) } },
            onRejectFriend = { m -> calistir { vaultRejectFriendRequest(activity, gi, m, busy, log, friendReqs) } },
        )
        else -> GroupSettingsScreen(
            g, baslik, joinReqs.value, contacts.value, busy.value, gez.not, ag,
            onAdmit = { c -> calistir { admitGroupMember(activity, gi, c, busy, log, groups, joinReqs, friendReqs, pendingPublish) } },
            onDismissReq = { c -> calistir { dismissJoinRequest(activity, c, busy, log, joinReqs) } },
            onSync = { calistir { GrupEsitleCoroutine(activity, gi, busy, groupLines, groups, joinReqs, gez, log).run(this) } },
            onRename = { ad -> calistir { activity.grupAdla(gi, ad, busy, log, groups, pendingPublish) } },
            onSetMyName = { ad -> calistir { activity.grupAdimiAyarla(gi, ad, busy, log, groups) } },
            onLeave = cik, onBack = sohbet, pendingPublish = pendingPublish.value,
            onRetryPublish = { calistir { vaultPublishRetry(activity, gi, busy, log, groups, pendingPublish) } },
        )
    }
}
