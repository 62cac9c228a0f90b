/*
 * Runs the app's single activity as a Compose tree. While locked it shows a cover screen and the
 * vault entry; while unlocked it routes between screens and runs background poll loops. uiUnlocked
 * is the switch: onCreate, CwSession's lock callback and the unlock form all write it. Kasa
 * recomposes on each change and restarts every LaunchedEffect keyed on it. On stop, polling goes
 * to AlimServisi when background receive is on, or else the session grace timer starts; onStart
 * checks that timer. uyeCikar reports a member removal on the note line and refreshes the group
 * and pending-publish state.
 */
package app.gardelin

import android.os.Bundle
import android.os.SystemClock
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine
import uniffi.cw_ffi.GroupFriendReq
import uniffi.cw_ffi.GroupInfo

/**
 * Appended by okunmamisUyarisi to the vault status line whenever any unread count is above zero.
 */
private const val OKUNMAMIS_KAYIP_UYARISI = " · ⚠ OKUNMAMIŞ MESAJ VAR — uygulamadan çıkarsan " +
    "yeniden indirilir, ama yalnız 7 GÜN içinde; sonrasında KALICI olarak gider"

/**
 * uyeCikar always starts its success note with this text, then adds exactly one of the two notices
 * below, chosen by whether the removal notice was delivered.
 */
private const val UYE_CIKARILDI_METNI =
    "üye çıkarıldı ve yeni epoch yayımlandı. ⚠ Diğer üyeler bunu bir sonraki eşitlemede " +
    "(grup sayına göre ~10-40 dk) görür; o ana kadar GÖNDERDİKLERİ mesajları çıkardığın kişi " +
    "HÂLÂ OKUYABİLİR."

private const val UYE_CIKARMA_BILDIRILDI =
    " · bildirim relay'e BIRAKILDI — çıkardığın kişi 7 GÜN içinde bağlanırsa görecek (görüp " +
    "görmediğini öğrenmenin yolu yok)."

/**
 * Used when groupRemoveMemberResult succeeds with false; the removal itself still happened.
 */
private const val UYE_CIKARMA_BILDIRILEMEDI =
    " · ⚠ bildirim BIRAKILAMADI (ağ yok ya da o üye v16 öncesi bir kayıtta) — TEKRAR " +
    "DENENMEYECEK; onun ekranında grup sessizce durup kalacak."

internal const val GRUP_HIZLI_SN = 10
internal const val GRUP_TABAN_SN = 30

/**
 * Uygulamanın tek etkinliği: kasanın girişi (oluştur / aç / sıfırla), kilit açıkken
 * [Screen] ekranları, arka plan yoklamaları ve oturum kilidi.
 */
class MainActivity : ComponentActivity() {
    /** Süreçteki tek motor; [CwSession.engine] köprüleri de uygular. */
    val engine: Engine by lazy { CwSession.engine(this) }

    /** Arayüzün kilidi açık mı; kilitlenince kasanın girişine dönülür. */
    val uiUnlocked = mutableStateOf(false)

    /** Geçerli ekran ve notu; [Gezinme] bunu okur ve yazar. */
    val ekranDurumu = mutableStateOf(EkranDurumu(Screen.Contacts, ""))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and out of the recent-apps preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Yeniden kurulan etkinlik (döndürme, süre içinde geri dönüş) açık oturumu olduğu gibi alır.
        uiUnlocked.value = engine.isUnlocked()
        // Posts the write to the UI thread, so a lock from CwSession flips uiUnlocked there and
        // Kasa recomposes into the entry screen.
        CwSession.onLocked = { runOnUiThread { uiUnlocked.value = false } }
        setContent { MaterialTheme(colorScheme = darkColorScheme()) { Surface(Modifier.fillMaxSize()) { Kasa() } } }
    }

    override fun onStart() {
        super.onStart()
        // The activity is in the foreground again, so the background receive service is stopped
        // before the grace check below.
        if (ArkaPlanAyar.acik(this)) AlimServisi.durdur(this)
        // Uzaktayken süre dolduysa oturum kilitlenir; dolmadıysa sayaç durur.
        if (CwSession.expiredWhileAway()) CwSession.lockSession() else CwSession.clearGrace()
    }

    override fun onStop() {
        // Nothing starts while the UI is locked; the grace timer starts only if the unlock path
        // armed it with armGrace.
        super.onStop()
        // Arka planda alım açıksa oturum kilitlenmez: servis yoklamayı sürdürür.
        if (uiUnlocked.value && ArkaPlanAyar.acik(this)) AlimServisi.baslat(this)
        else if (uiUnlocked.value && CwSession.graceArmed()) CwSession.startGrace()
    }

    /**
     * Holds all per-composition UI state, starts the poll effects, and picks what to draw: the
     * cover or entry form while locked, otherwise the screen named by gez.ekran plus any scan
     * overlay.
     */
    @Composable
    private fun Kasa() {
        val scope = rememberCoroutineScope()
        val unlocked = uiUnlocked.value
        val status = remember { mutableStateOf(engine.keystoreStatus()) }
        // Gezinme reads and writes the activity's ekranDurumu through these closures, so the
        // current screen lives in the activity field rather than in composition.
        val gez = remember { Gezinme({ ekranDurumu.value }, { ekranDurumu.value = it }) }
        val log = remember { NotDelegesi(gez) }
        val onLog: (String) -> Unit = { appendLog(log, it) }
        val busy = remember { mutableStateOf(false) }
        val onBusy: (Boolean) -> Unit = { setBusy(busy, it) }
        val contacts = remember { mutableStateOf<List<ContactInfo>>(emptyList()) }
        val groups = remember { mutableStateOf<List<GroupInfo>>(emptyList()) }
        val joinReqs = remember { mutableStateOf<List<UInt>>(emptyList()) }
        val friendReqs = remember { mutableStateOf<List<GroupFriendReq>>(emptyList()) }
        val unread = remember { mutableStateOf<Map<UInt, Int>>(emptyMap()) }
        val inviteLink = remember { mutableStateOf("") }
        val pairRequest = remember { mutableStateOf(false) }
        val pairSas = remember { mutableStateOf("") }
        val sas = remember { mutableStateOf("") }
        val relay = remember { mutableStateOf("") }
        val torReady = remember { mutableStateOf(false) }
        val davetSonuMs = remember { mutableStateOf(0L) }
        val grupEtiketleri = remember { mutableStateOf<Map<UByte, Int>>(emptyMap()) }
        // Group lines are kept in a snapshot state map, so writes from the poll loop recompose the
        // group screens.
        val groupLines = remember { GrupSatirlari(mutableStateMapOf()) }
        // Açılıştaki kılıf (takma adlardan; Ayarlar'daki seçici de bunu okur ve yeniler) ve gizli giriş açıldı mı.
        val kapak = remember { mutableStateOf(CoverManager.current(this@MainActivity)) }
        // rememberSaveable keeps this across activity recreation such as rotation, so an opened
        // hidden entry does not fall back to the cover screen.
        val girisAcik = rememberSaveable { mutableStateOf(false) }
        // Called on every composition of Kasa, not inside an effect.
        coverSeedStep(this@MainActivity)
        // Keyed on unlocked, so any open scan overlay is dropped whenever the lock state changes.
        val overlay = remember(unlocked) { mutableStateOf<Overlay>(Overlay.None) }
        val pendingRelay = remember { mutableStateOf<String?>(null) }
        val showRelayQr = remember { mutableStateOf(false) }

        // Kilit açılınca ya da kapanınca durum yeniden okunur.
        LaunchedEffect(unlocked) {
            // Rereads keystoreStatus first, so the entry form and the status line match the new
            // lock state before the Tor startup runs.
            setStatus(status, engine.keystoreStatus())
            torStartupEffect(
                unlocked, this@MainActivity, groupLines, contacts, torReady, relay, groups,
                joinReqs, busy, log, unread, inviteLink, pairRequest, pairSas,
            )
        }
        // Restarts when the lock state or the relay changes; Compose cancels the previous run
        // before starting the new one.
        LaunchedEffect(unlocked, relay.value) {
            vaultPoll(unlocked, this@MainActivity, relay, status, gez, joinReqs, friendReqs, log, contacts, unread)
        }
        // The open group's index is also a key. It is null off group screens, so entering, leaving
        // or switching a group restarts the loop.
        LaunchedEffect(unlocked, relay.value, (gez.ekran as? Screen.Group)?.index) {
            // Looks up group metadata by index each time the loop asks for it. The member label
            // falls back to "üye i" and the mention check to false when the group is gone.
            val grup = { g: UByte -> groups.value.firstOrNull { it.index == g } }
            vaultPollLoop(unlocked, this@MainActivity, gez.ekran, groupLines, relay, groups,
                { g, i -> grup(g)?.let { uyeEtiketi(it, i.toInt()) } ?: "üye $i" },
                { g, t -> grup(g)?.let { beniAndiMi(it, t) } == true }, grupEtiketleri, onLog)
        }
        // A new invite link restarts pair polling for that link.
        LaunchedEffect(unlocked, inviteLink.value) {
            pairPollLoop(unlocked, gez, this@MainActivity, inviteLink, pairRequest, sas, contacts, pairSas, log, davetSonuMs)
        }
        // Runs once per lock-state change.
        LaunchedEffect(unlocked) { showVaultNotice(onLog) }

        if (!unlocked) {
            // While locked, the cover screen comes first; tapping through sets girisAcik, and the
            // early return skips all unlocked UI.
            if (!girisAcik.value) { KapakEkrani(kapak.value) { girisAcik.value = true }; return }
            // The order matters: grace is armed, then contacts are loaded, and only then is
            // uiUnlocked set. The first unlocked frame therefore already has this vault's list. A
            // failing listContacts gives an empty list.
            KasaGirisi(status, busy.value, onBusy, log, onLog, scope, onUnlocked = {
                CwSession.armGrace()
                // İlk Kişiler karesi açılan kasanın listesini gösterir (decoy'da öncekinin kişileri değil).
                setContacts(contacts, runCatching { engine.listContacts() }.getOrDefault(emptyList()))
                uiUnlocked.value = true
                navigate(gez, Screen.Contacts, "")
            })
            return
        }
        val ag = torReady.value
        // Kendi geri tuşu olmayan ekranlar: Sağlık Ayarlar'a, diğerleri Kişiler'e döner.
        if (gez.ekran == Screen.Pair || gez.ekran == Screen.Settings || gez.ekran == Screen.Health) EkranGeriTusu {
            // Pair, Settings and Health have no back handling of their own, so a system back goes
            // to Settings from Health and to Contacts from the other two.
            navigate(gez, if (gez.ekran == Screen.Health) Screen.Settings else Screen.Contacts, "")
        }
        // Chat and ContactSettings draw nothing when no contact has the screen's index, for
        // example right after a delete.
        when (val ekran = gez.ekran) {
            Screen.Contacts -> ContactsScreen(
                this@MainActivity, gez, contacts, groups, unread.value, grupEtiketleri.value, joinReqs.value,
                friendReqs.value, okunmamisUyarisi(status.value, unread.value), ag, busy,
            )
            // Accepting an invite sets busy before the coroutine launches, so the form is disabled
            // at once. Only groups whose adminContact equals UByte.MAX_VALUE are passed as a list.
            // The invite callback stores an expiry on the elapsedRealtime clock, which wall-clock
            // changes do not move: a ttl of 600 gives now + 600000 ms in davetSonuMs.
            Screen.Pair -> PairScreen(
                engine, scope, inviteLink.value, { setInviteLink(inviteLink, it) }, torReady.value, ag,
                busy.value, onBusy, gez.not, onLog, { overlay.value = Overlay.ScanInvite },
                { onBusy(true); scope.launch { acceptInviteAndReport(this@MainActivity, it, busy, sas, contacts, inviteLink, gez, onLog) } },
                { eslesmeBitti(this@MainActivity, sas, contacts, inviteLink, pairRequest, pairSas, gez, it) },
                { navigate(gez, Screen.Contacts, "") },
                groups.value.filter { it.adminContact == UByte.MAX_VALUE }.map { it.index },
                pairRequest.value, pairSas.value, { setPairRequest(pairRequest, it) },
                { link, ttl -> setInviteLink(inviteLink, link); davetSonuMs.value = SystemClock.elapsedRealtime() + ttl.toLong() * 1000L },
            )
            // After the cover picker changes, its refresh lambda rereads the current cover into
            // kapak. The relay QR toggle flips showRelayQr, and pendingRelay holds a relay
            // awaiting confirmation.
            Screen.Settings -> SettingsScreen(
                engine, scope, kapak.value, { kapak.value = CoverManager.current(this@MainActivity) }, relay.value, { setRelay(relay, it) }, pendingRelay.value,
                { pendingRelay.value = it }, showRelayQr.value, { showRelayQr.value = !showRelayQr.value },
                { overlay.value = Overlay.ScanRelay }, torReady.value, { setTorReady(torReady, it) }, busy.value, onBusy,
                gez.not, onLog, { navigate(gez, Screen.Health, "") }, { navigate(gez, Screen.Contacts, "") },
            )
            // Shows the same status-plus-unread warning as the Contacts screen.
            Screen.Health -> HealthScreen(okunmamisUyarisi(status.value, unread.value)) { navigate(gez, Screen.Settings, "") }
            is Screen.Chat -> contacts.value.find { it.index == ekran.index }?.let {
                ChatScreen(this@MainActivity, it, contacts, sas, ag, gez, log)
            }
            is Screen.ContactSettings -> contacts.value.firstOrNull { it.index == ekran.index }?.let { c ->
                val yenile: () -> Unit = { scope.launch { loadContacts(this@MainActivity, contacts) } }
                // adminGroups lists the groups whose adminContact matches this contact's index.
                // onRemoved clears the contact from the session before returning to Contacts with
                // a note.
                ContactSettingsScreen(
                    engine, c, scope, sas.value, ag, gez.not, onScanDeputy = { overlay.value = Overlay.ScanDeputy(c.index) }, onContactsChanged = yenile,
                    onRemoved = { CwSession.forgetContact(c.index); navigate(gez, Screen.Contacts, "kişi sessizce silindi") },
                    adminGroups = groups.value.filter { it.adminContact.toUInt() == c.index }.map { it.index },
                    onDeleteConfirm = { scope.launch { vaultDeleteContact(c, this@MainActivity, it, unread, contacts, gez) } },
                    onStatus = onLog, onVerifySas = { scope.launch { vaultVerifySas(this@MainActivity, c, contacts, sas, log) } },
                ) { navigate(gez, Screen.Chat(c.index), "") }
            }
            is Screen.Group -> GrupSayfalari(this@MainActivity, ekran, gez, scope, log, busy, ag, contacts, groups,
                joinReqs, friendReqs, groupLines, grupEtiketleri) { setInviteLink(inviteLink, it) }
        }
        // Açık tarama geçerli ekranın üstünde durur; okunan kod [routeScan]'e gider.
        if (overlay.value != Overlay.None) ScanOverlay(gez.not, { kod ->
            scope.launch { routeScan(this@MainActivity, overlay, kod, relay, busy, sas, contacts, inviteLink, gez, log) }
        }) { overlay.value = Overlay.None }
    }

    /** Kasanın girişi: durum satırı, cihaz uyarıları ve [authScreen]'in seçtiği form. */
    @Composable
    private fun KasaGirisi(
        status: MutableState<String>,
        busy: Boolean,
        onBusy: (Boolean) -> Unit,
        log: NotDelegesi,
        onLog: (String) -> Unit,
        scope: CoroutineScope,
        onUnlocked: () -> Unit,
    ) {
        // Rereads keystoreStatus so that authScreen picks a new form after a create or reset.
        val yenile = { setStatus(status, engine.keystoreStatus()) }
        Column(
            Modifier.fillMaxSize().padding(20.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("Gardelin", style = MaterialTheme.typography.headlineSmall)
            CihazUyariSeridi(gorunur = true)
            // A vault counts as openable only if both the keystore wrap key and master.bin exist.
            // For example, a status other than "new" with the key present but the file missing
            // gives RESET.
            when (authScreen(status.value, MasterKeyStore.keyPresent() && MasterKeyStore.exists(this@MainActivity))) {
                AuthScreen.CREATE -> CreateAccountForm(engine, scope, busy, onBusy, onLog) { yenile() }
                AuthScreen.UNLOCK -> UnlockForm(engine, scope, busy, onBusy, onLog, onUnlocked) { yenile() }
                AuthScreen.RESET -> OrphanResetForm(busy, onBusy, onLog) {
                    // Wipes first, so the status reread below sees the wiped state. An empty
                    // result from completeWipe shows the default message instead.
                    val s = CwSession.completeWipe(engine, this@MainActivity)
                    yenile()
                    onLog(s.ifEmpty { "kalıntılar silindi — sıfırdan başlayabilirsin" })
                }
            }
            // Reads the note through NotDelegesi's property delegate; an empty note draws no text.
            val not by log
            if (not.isNotEmpty()) Text(not, style = MaterialTheme.typography.bodySmall)
        }
    }

    /**
     * Thin accessors so that functions outside the composable can read and write these
     * MutableState holders.
     */
    companion object {
        fun setBusy(s: MutableState<Boolean>, v: Boolean) { s.value = v }
        fun busyOf(s: MutableState<Boolean>): Boolean = s.value
        fun setContacts(s: MutableState<List<ContactInfo>>, v: List<ContactInfo>) { s.value = v }
        fun contactsOf(s: MutableState<List<ContactInfo>>): List<ContactInfo> = s.value
        fun setGroups(s: MutableState<List<GroupInfo>>, v: List<GroupInfo>) { s.value = v }
        fun setJoinReqs(s: MutableState<List<UInt>>, v: List<UInt>) { s.value = v }
        fun setFriendReqs(s: MutableState<List<GroupFriendReq>>, v: List<GroupFriendReq>) { s.value = v }
        fun setUnread(s: MutableState<Map<UInt, Int>>, v: Map<UInt, Int>) { s.value = v }
        fun unreadOf(s: MutableState<Map<UInt, Int>>): Map<UInt, Int> = s.value
        fun setInviteLink(s: MutableState<String>, v: String) { s.value = v }
        fun setPairRequest(s: MutableState<Boolean>, v: Boolean) { s.value = v }
        fun setPairSas(s: MutableState<String>, v: String) { s.value = v }
        fun setSas(s: MutableState<String>, v: String) { s.value = v }
        fun setRelay(s: MutableState<String>, v: String) { s.value = v }
        fun setTorReady(s: MutableState<Boolean>, v: Boolean) { s.value = v }
        fun readTorReady(s: MutableState<Boolean>): Boolean = s.value
        fun setStatus(s: MutableState<String>, v: String) { s.value = v }
        fun setPendingPublish(s: MutableState<Boolean>, v: Boolean) { s.value = v }
        fun groupsOf(s: MutableState<List<GroupInfo>>): List<GroupInfo> = s.value
        fun friendReqsOf(s: MutableState<List<GroupFriendReq>>): List<GroupFriendReq> = s.value
        fun relayOf(s: MutableState<String>): String = s.value
        fun labelsOf(s: MutableState<Map<UByte, Int>>): Map<UByte, Int> = s.value

        /** Ekranın not satırını [text] yapar (boş metin notu temizler). */
        fun appendLog(log: NotDelegesi, text: String) {
            var not by log
            // Assigning through the delegate replaces the note; it does not append to it.
            not = text
        }

        /** [screen]'e geç ve notu [note] yap. */
        fun navigate(nav: Gezinme, screen: Screen, note: String) = nav.git(screen, note)

        /** Kasa durum satırı; okunmamış mesaj varsa kaybolma uyarısı eklenir. */
        fun okunmamisUyarisi(status: String, unread: Map<UInt, Int>): String =
            status + if (unread.values.any { it > 0 }) OKUNMAMIS_KAYIP_UYARISI else ""
    }
}

/** Yöneticinin üye çıkarması; not satırı çıkarılanın haber alıp almadığını da söyler. */
internal suspend fun uyeCikar(
    activity: MainActivity, gi: UByte, m: UByte, busy: MutableState<Boolean>, log: NotDelegesi,
    groups: MutableState<List<GroupInfo>>, pendingPublish: MutableState<Boolean>,
) {
    val r = groupRemoveMemberResult(activity, gi, m)
    // Busy is cleared before the outcome is logged, whether the removal succeeded or failed.
    busy.value = false
    r.onSuccess { bildirildi ->
        log(UYE_CIKARILDI_METNI + (if (bildirildi) UYE_CIKARMA_BILDIRILDI else UYE_CIKARMA_BILDIRILEMEDI) +
            partialNote(activity.engine))
        // On success the group list is reread; if that read fails, the current list is kept.
        groups.value = runCatching { activity.engine.groups() }.getOrDefault(groups.value)
    }.onFailure { log("üye çıkarma: ${it.cwMesaj()}") }
    // Runs after either outcome; if the engine call fails, the flag is set to false.
    pendingPublish.value = runCatching { activity.engine.groupHasPendingPublish(gi) }.getOrDefault(false)
}
