/*
 * Builds the settings screen and its two confirmation pickers, one for the wrong-password wipe
 * limit and one for the cover style. The relay text, pending relay, QR toggle, Tor readiness, busy
 * flag and log all come in as parameters, and every change goes back out through the matching
 * callback. State that only matters on screen is held locally with remember: the advanced toggle,
 * the background switch, the bridge text and the timing text. Slow engine work is launched on a
 * coroutine scope, and results or warnings are reported through onLog. Both pickers use a two-tap
 * pattern: the first tap stores a pending choice and logs a warning, and only a second tap on the
 * same option applies it.
 */
package app.gardelin

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine

/**
 * Lays out one scrolling column of sections: network (behind an advanced toggle), the Tor start
 * button, media notes, security, the wipe limit, the cover, and finally the log. The engine is
 * queried directly during composition for the stored relay, the default-relay flag and the relay
 * QR, so those reads run again on each recomposition.
 */
@Composable
fun SettingsScreen(
    engine: Engine,
    scope: CoroutineScope,
    coverStyle: CoverStyle,
    onCoverRefresh: () -> Unit,
    relay: String,
    onRelayChange: (String) -> Unit,
    pendingRelay: String?,
    onPendingRelay: (String?) -> Unit,
    showRelayQr: Boolean,
    onToggleRelayQr: () -> Unit,
    onScanRelay: () -> Unit,
    torReady: Boolean,
    onTorReady: (Boolean) -> Unit,
    busy: Boolean,
    onBusy: (Boolean) -> Unit,
    log: String,
    onLog: (String) -> Unit,
    onHealth: () -> Unit,
    onBack: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .padding(20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("← Geri") }
            Text("Ayarlar", style = MaterialTheme.typography.headlineSmall)
        }

        // The engine is asked once, the first time this screen is composed. If memoryLockWarning
        // throws, runCatching turns the failure into null and no warning line appears.
        val mlockUyarisi = remember { runCatching { engine.memoryLockWarning() }.getOrNull() }
        mlockUyarisi?.let {
            Text(
                it,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.error,
            )
        }

        // --- Ağ / transport ---
        Text("Ağ", style = MaterialTheme.typography.titleMedium)

        Text(
            "Burada yapman gereken bir şey yok. Uygulama kutudan çalışır: " +
                "relay adresi uygulamanın içinde gömülü ve Tor kilit açılınca " +
                "kendiliğinden başlıyor. Aşağıdaki bölüm yalnız kendi relay'ini " +
                "çalıştıranlar içindir.",
            style = MaterialTheme.typography.bodySmall,
        )

        // Gelişmiş: relay'i KENDİN çalıştıranlar içindir. Varsayılan kapalı.
        var gelismisAcik by remember { mutableStateOf(false) }
        // Flips the local advanced flag, which hides or shows every control from the background
        // switch down to the bridge list; the arrow in the label shows the current state.
        OutlinedButton(onClick = { gelismisAcik = !gelismisAcik }) {
            Text(if (gelismisAcik) "Gelişmiş ▾" else "Gelişmiş ▸")
        }
        if (gelismisAcik) {
            Text(
                "Bunlara dokunmaya gerek yok — uygulama kutudan çalışır. " +
                    "Boş bıraktığın her alan için gömülü varsayılan kullanılır.",
                style = MaterialTheme.typography.bodySmall,
            )

            // Arka planda alım: varsayılan kapalı; açıkken uygulama arka planda
            // da yoklar ve kalıcı bildirim görünür.
            val context = LocalContext.current
            // The stored background preference is read once, when the block is first composed.
            // After that, the switch updates this local copy and the stored value together.
            var arkaPlan by remember { mutableStateOf(ArkaPlanAyar.acik(context)) }
            // The permission result is ignored, so the switch stays on even if the user refuses
            // notifications.
            val bildirimIzni = rememberLauncherForActivityResult(
                ActivityResultContracts.RequestPermission(),
            ) { /* sonuç yok sayılır */ }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Arka planda alım", style = MaterialTheme.typography.bodyMedium)
                // On change, the local state is updated first and then the setting is saved.
                // Turning it on requests POST_NOTIFICATIONS only on Android 13 and later. Turning
                // it off also calls AlimServisi.durdur.
                Switch(
                    checked = arkaPlan,
                    onCheckedChange = { acik ->
                        arkaPlan = acik
                        ArkaPlanAyar.ayarla(context, acik)
                        // Bildirim izni Android 13'ten itibaren çalışma zamanında sorulur.
                        if (acik && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            bildirimIzni.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }
                        if (!acik) AlimServisi.durdur(context)
                    },
                )
            }
            Text(
                "Kapalıyken (varsayılan) uygulamayı arka plana alınca oturum " +
                    "kilitlenir, anahtarlar silinir; mesajlar yalnız uygulama " +
                    "açıkken gelir. Açıkken uygulama arka planda da yoklar: daha " +
                    "çok internet ve şarj harcar, kalıcı bir bildirim görünür ve " +
                    "oturum KİLİTLENMEZ — anahtarlar arka planda RAM'de kalır, " +
                    "telefon ele geçerse ekran kilidi tek engeldir. İsteyen açar, " +
                    "isteyen kapatır. En fazla 8 saat sürer: sonra oturum kendini " +
                    "kilitler; kilidi açınca kaldığın yerden devam eder.",
                style = MaterialTheme.typography.bodySmall,
            )

            // The field is controlled by the caller: it shows relay and sends every edit to
            // onRelayChange. The password keyboard type with autocorrect off keeps the keyboard
            // from changing the typed address.
            OutlinedTextField(
                value = relay,
                onValueChange = onRelayChange,
                label = { Text("Relay adresi (isteğe bağlı, opsiyonel)") },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    autoCorrectEnabled = false,
                ),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // A save counts as a change only if a relay is already stored and the typed text
                // does not start with the stored address minus ".onion". For example, with
                // "abc.onion" stored, typing "abc.onion" passes the prefix test "abc" and saves at
                // once, while typing "xyz.onion" becomes a pending change. When nothing is stored,
                // the new address is always saved directly. The button is disabled while the field
                // is blank.
                OutlinedButton(
                    onClick = {
                        val kayitli = engine.storedRelay()
                        val degisti = kayitli.isNotEmpty() &&
                            !relay.startsWith(kayitli.removeSuffix(".onion"))
                        if (degisti) {
                            // Kayıtlı relay değişiyor — önce onay iste.
                            onPendingRelay(relay)
                            // The warning depends on whether a default relay is built in. If it
                            // is, the new address sits next to the default and existing chats keep
                            // working. If it is not, replacing the address is shown as breaking
                            // existing chats.
                            val varsayilanVar = engine.hasDefaultRelay()
                            onLog(
                                if (varsayilanVar) {
                                    "Kayıtlı adresini değiştiriyorsun. Mesajların " +
                                        "ZATEN varsayılan relay'e de yazılıyor, o " +
                                        "yüzden sohbetlerin KOPMAZ — bu yalnız " +
                                        "senin eklediğin ikinci hedefi " +
                                        "değiştirir. Onaylamak için " +
                                        "'Relay'i değiştir'e bas."
                                } else {
                                    "⚠ Kayıtlı relay'i DEĞİŞTİRİYORSUN. Mevcut " +
                                        "sohbetlerin kopar: karşı taraf eski relay'i " +
                                        "yoklamaya devam eder ve mesajların ona " +
                                        "ULAŞMAZ (ekranda yine 'gönderildi' yazar). " +
                                        "Emin isen 'Relay'i değiştir'e bas."
                                }
                            )
                        } else {
                            // Used for a first save or an unchanged address: no confirmation step,
                            // and the save runs on the passed scope.
                            scope.launch { saveRelay(engine, relay, onRelayChange, onLog) }
                        }
                    },
                    enabled = relay.isNotBlank(),
                ) { Text("Kaydet") }
                // Scanning is handed to the caller through onScanRelay; the scanned address is
                // expected to come back as relay.
                OutlinedButton(onClick = onScanRelay) { Text("QR tara") }
            }
            // The QR toggle is enabled only when the engine holds a stored relay, so there is
            // never a QR to show for an unsaved address.
            OutlinedButton(
                onClick = onToggleRelayQr,
                enabled = engine.storedRelay().isNotEmpty(),
            ) {
                Text(if (showRelayQr) "QR'ı gizle" else "QR'ı göster")
            }

            // Son okuma turunun zamanlaması.
            var sonTur by remember { mutableStateOf("") }
            // Reads the engine's last receive timing. A throw, a null or a blank string all end in
            // the fallback hint, so sonTur is never empty after the first tap and the line below
            // then stays visible.
            OutlinedButton(
                onClick = {
                    sonTur = runCatching { engine.lastRecvTiming() }.getOrNull()
                        .orEmpty()
                        .ifBlank {
                            "henüz tamamlanmış bir tur yok — bir sohbet aç ve bekle"
                        }
                },
            ) { Text("Son okuma turunun zamanlaması") }
            // Nothing is shown until the button has been pressed at least once.
            if (sonTur.isNotEmpty()) {
                Text(sonTur, style = MaterialTheme.typography.bodySmall)
            }

            // Onay bekleyen relay değişikliği. Gömülü varsayılan varsa yeni adres
            // onun yanına eklenir; düğme yazısı bunu yansıtır.
            pendingRelay?.let { bekleyen ->
                Button(
                    onClick = {
                        onBusy(true)
                        scope.launch { setRelayAndReport(onBusy, engine, bekleyen, onRelayChange, onPendingRelay, onLog) }
                    },
                    enabled = !busy,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error,
                    ),
                ) { Text(if (engine.hasDefaultRelay()) "Relay'i değiştir" else "Relay'i değiştir (sohbetler kopabilir)") }
                // Cancelling clears the pending change and resets the field to engine.relay(),
                // dropping the unconfirmed text.
                OutlinedButton(onClick = { onPendingRelay(null); onRelayChange(engine.relay()) }) {
                    Text("Vazgeç")
                }
            }

            // While the toggle is on, the QR is rebuilt from engine.relayQr() on each
            // recomposition of this block.
            if (showRelayQr) {
                QrCode(engine.relayQr())
                Text(
                    "Bu QR yalnız RELAY ADRESİNİ taşır — kimliğini, kişilerini ya da " +
                        "mesajlarını değil. Uygulamayı verdiğin kişi bunu okutarak " +
                        "56 karakteri yazmaktan kurtulur.",
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // Explains how the built-in default and a user-entered relay combine; no logic depends
            // on it.
            Text(
                "Bu uygulamada GÖMÜLÜ bir varsayılan adres VARDIR; boş bırakırsan o kullanılır (kutudan çalışır). " +
                    "Kendi adresini yazarsan varsayılanın YERİNE GEÇMEZ, YANINA EKLENİR: " +
                    "1:1 mesajların ikisine birden yazılır ve ikisinden birden okunur. " +
                    "Yazdığın adres kasanda ŞİFRELİ saklanır, imha şifresi onu da yok eder. " +
                    "⚠️ Gömülü adresin bedeli açık: dağıtılan her kopya o sunucuya — ve onu işletene — bağlıdır.",
                style = MaterialTheme.typography.bodySmall,
            )

            // Köprüler: yalnız her yol engelliyse gerekir.
            // Saved bridges are shown one per line, the same format that the save button parses.
            var koprular by remember { mutableStateOf(BridgeStore.load(context).joinToString("\n")) }
            // The bridge transport check runs once per composition. It decides whether the warning
            // about the missing transport is added to the help text below.
            val paketTamMi = remember { BridgeStore.hasTransport(context) }
            Text("Köprüler (yalnız her yol engelliyse)", style = MaterialTheme.typography.titleMedium)
            // Because of how Kotlin parses this, the if/else is one operand of the string
            // concatenation. When the transport is present, an empty string is added; when it is
            // missing, the else branch adds the warning sentences.
            Text(
                "Bunu doldurman GEREKMEZ: uygulama kendiliğinden doğrudan → " +
                    "gömülü obfs4 köprüleri → Snowflake sırasıyla dener ve " +
                    "başaran yolu hatırlar. Yalnız hepsi engellenmişse kendi " +
                    "obfs4/webtunnel/snowflake satırını yaz (bridges.torproject.org, " +
                    "@GetBridgesBot ya da kendi köprün); o zaman merdiven kapanır, " +
                    "yalnız senin satırın denenir. Kaydettikten sonra uygulamayı " +
                    "yeniden aç." +
                    if (paketTamMi) ""
                    else " ⚠ Bu paket köprü taşıyıcısını (lyrebird) İÇERMİYOR: " +
                        "köprü kaydedersen Tor başlamayı reddeder — tam paketi kur.",
                style = MaterialTheme.typography.bodySmall,
            )
            // The bridge text is edited only in local state; nothing is saved until the save
            // button below is pressed. When the screen is first composed, the field starts as the
            // stored lines joined by newlines.
            OutlinedTextField(
                value = koprular,
                onValueChange = { koprular = it },
                label = { Text("Köprü satırları") },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    autoCorrectEnabled = false,
                ),
                // Çok satırlı: her satır bir köprü.
                minLines = 2,
                maxLines = 6,
                modifier = Modifier.fillMaxWidth(),
            )
            // Splits the text into lines, trims each one, and drops blank lines and lines starting
            // with "#". For example, "  obfs4 A\n\n# note\nsnowflake B" becomes ["obfs4 A",
            // "snowflake B"]. If every line is dropped, an empty list is still passed to
            // saveBridges. The button is disabled while busy is true.
            OutlinedButton(
                onClick = {
                    val satirlar = koprular.lines()
                        .map { it.trim() }
                        .filter { it.isNotEmpty() && !it.startsWith("#") }
                    scope.launch { saveBridges(engine, satirlar, context, onLog) }
                },
                enabled = !busy,
            ) { Text("Köprü listesini kaydet") }
        }

        // --- Tor bootstrap ---
        Button(
            onClick = {
                onBusy(true)
                onLog("Tor başlatılıyor (arti) — ilk açılış birkaç dakika sürebilir...")
                scope.launch { ayarlarTorBaslat(onBusy, onLog, engine, onTorReady) }
            },
            enabled = !busy && !torReady,
        ) { Text(if (torReady) "Tor hazır ✓" else if (busy) "Bağlanıyor..." else "Tor'u Başlat") }

        // Separates the Tor start control above it from the media notes. That button is enabled
        // only while neither busy nor torReady is set, and it sets busy before launching the
        // start.
        HorizontalDivider()

        // --- Medya ---
        Text("Medya", style = MaterialTheme.typography.titleMedium)
        // The media section has no controls; these four texts only describe how photos and audio
        // are handled.
        Text(
            "Fotoğraf gönderilmeden önce küçültülüp yeniden kodlanır → EXIF " +
                "(KONUM, cihaz modeli, zaman) yapısal olarak düşer. Diske hiçbir " +
                "şey yazılmaz. ⚠️ Ama boyutu gizlenemez: relay'i izleyen biri " +
                "medya gönderildiğini görür.",
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            "Ses — iki yol var ve biri diğerinden TEMİZ:",
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            "🎤 Uygulama içi kayıt (önerilen): mikrofon izni İSTER. Kayıt bir " +
                "boruya yazılıp doğrudan RAM'de toplanır — geçici dosya, önbellek " +
                "ya da galeri kaydı YOKTUR. Ham AAC-ADTS akışında kayıt zamanı / " +
                "cihaz alanı da yoktur.",
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            "🎵 Dosyadan seçme: kaydedicinin dosyası TELEFONUN DİSKİNDE kalır, " +
                "uygulama onu silemez — işin bitince sen sil. Kapsayıcı üstverisi " +
                "(kayıt zamanı, cihaz/kodlayıcı) TEMİZLENMEZ.",
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            "⚠️ Bedeli: mikrofon izni Ayarlar → Uygulamalar'da GÖRÜNÜR ve bir " +
                "galeri uygulamasında yakışıksızdır — kılıfı yakından inceleyen " +
                "birine karşı zayıflatır. Asıl savunma kılıf değil, decoy ve " +
                "imha şifreleridir. ⚠️ Sesin kendisi konuşanı ele verir; bunu " +
                "hiçbir biçim çözmez. ⚠️ Gelen kayıt HOPARLÖRDEN çalar; yanındaki " +
                "duyar.",
            style = MaterialTheme.typography.bodySmall,
        )

        HorizontalDivider()

        // --- Güvenlik ---
        Text("Güvenlik", style = MaterialTheme.typography.titleMedium)
        // The device check is delegated entirely to the caller through onHealth.
        OutlinedButton(onClick = onHealth) {
            Text("Cihaz durumunu kontrol et")
        }
        Text(
            "Yaygın casus yazılım izlerini arar. Antivirüs değildir ve " +
                "\"temiz\" çıkması cihazın güvenli olduğu anlamına gelmez.",
            style = MaterialTheme.typography.bodySmall,
        )

        HorizontalDivider()

        // --- Sınırlı şifre denemesi ---
        WipeLimitPicker(engine, onLog)

        HorizontalDivider()

        // --- Kılıf ---
        CoverPicker(coverStyle, onCoverRefresh, onLog)

        // Both pickers report their warnings through the same onLog, so any first-tap warning
        // appears here at the bottom of the screen once the caller passes it back in as log.
        if (log.isNotEmpty()) {
            HorizontalDivider()
            Text(log, style = MaterialTheme.typography.bodySmall)
        }
        // Adds space at the bottom so the last line of the log can scroll clear of the screen
        // edge.
        Spacer(Modifier.height(24.dp))
    }
}

// Yanlış şifre sınırı seçicisi. Sınırı açmak iki dokunuş ister: önce uyarı,
// sonra onay.
@Composable
fun WipeLimitPicker(engine: Engine, onLog: (String) -> Unit) {
    // This picker uses its own composition-bound scope to apply the limit, not the scope passed to
    // SettingsScreen.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Starts at 0 until refreshWipeLimit reports the stored value, so for a moment the "no limit"
    // option appears selected and is disabled.
    var secili by remember { mutableStateOf(0u) }
    // Onay bekleyen seçim.
    var bekleyen by remember { mutableStateOf(UInt.MAX_VALUE) } // hiçbir seçeneğin değeri değil: bekleyen yok

    // Keyed on Unit, so the stored limit is loaded once when the picker first enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) { refreshWipeLimit(context, engine, { secili = it }) }

    Text("Yanlış şifre denemesi", style = MaterialTheme.typography.titleMedium)
    Text(
        "Şifre tahminine karşı asıl koruma Argon2id (256 MiB × 3): her " +
            "deneme bu belleği baştan ister, bu da paralel tahmini " +
            "(GPU dâhil) ciddi biçimde kısıtlar — ama imkânsız kılmaz. " +
            "Üstüne kademeli gecikme gelir: ilk iki hata bedava, sonra " +
            "5 sn'den 5 dakikaya çıkar.",
        style = MaterialTheme.typography.bodySmall,
    )

    // The values are wipe thresholds, and 0 means no limit. None of them equals UInt.MAX_VALUE,
    // which is why that value can mark "nothing pending".
    val secenekler = listOf(Pair(0u, "Sınır yok (önerilen)"), Pair(5u, "5 yanlışta imha"), Pair(10u, "10 yanlışta imha"), Pair(20u, "20 yanlışta imha"))
    // One full-width button per option. The option that matches the stored value is disabled, so
    // it cannot be applied again.
    for ((deger, etiket) in secenekler) {
        OutlinedButton(
            onClick = {
                // Açma tek tuş değil: önce uyarı, sonra onay.
                if (deger != 0u && bekleyen != deger) {
                    // Remembers which nonzero value is waiting for confirmation; the "?" marker in
                    // its row shows this.
                    bekleyen = deger
                    onLog(
                        "⚠ Bunu açarsan $deger yanlış şifreden sonra kasan " +
                            "TÜMÜYLE İMHA EDİLİR ve geri dönüşü yoktur. " +
                            "Eminsen tekrar bas.",
                    )
                    // Leaves the click handler after the warning, so the first tap does not apply
                    // anything.
                    return@OutlinedButton
                }
                bekleyen = UInt.MAX_VALUE
                scope.launch { applyWipeLimit(context, engine, deger, onLog, { secili = it }) }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = deger != secili,
        ) {
            // Draws the label and the marker for this option from the current stored value and
            // pending value.
            WipeLimitSecenegi(deger, etiket, secili, bekleyen)
        }
    }

    Text(
        "⚠️ Sınırı açarsan yanlış klavye düzeni ya da \"hangi şifreydi bu\" " +
            "üç dakikası kimliğini ve bütün kişilerini silebilir; telefonunu " +
            "kısa süre eline geçiren biri de kasten saçmalayarak aynı şeyi " +
            "yapabilir ve decoy şifresinin çıkışını kapatır. ⚠️ Ayrıca bu " +
            "sınır, kasa dosyasını kopyalayıp BAŞKA bir cihazda deneyeni " +
            "durdurmaz — orada sayaç yoktur. Yalnız bu ekrandan deneyeni " +
            "yavaşlatır.",
        style = MaterialTheme.typography.bodySmall,
    )
}

// Seçeneğin yanında: kasadaki değer ✓, onay bekleyen ? ile işaretlenir.
@Composable
private fun RowScope.WipeLimitSecenegi(
    deger: UInt,
    etiket: String,
    secili: UInt,
    bekleyen: UInt,
) {
    // The label sits at the start and the marker at the end. If a value is both stored and
    // pending, the check mark takes priority.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(etiket)
        // "✓" marks the value read from the vault; "?" marks a value waiting for its second tap.
        if (secili == deger) {
            Text("✓", color = MaterialTheme.colorScheme.primary)
        } else if (bekleyen == deger) {
            Text("?", color = MaterialTheme.colorScheme.error)
        }
    }
}

// Kasadaki sınırı okur; ana anahtar yoksa ya da hata olursa 0.
internal suspend fun refreshWipeLimit(
    context: Context,
    engine: Engine,
    yaz: (UInt) -> Unit,
) {
    // The key load and the unlock gate run on the IO dispatcher. Any exception, including one from
    // the key store, becomes 0.
    val sonuc = withContext(Dispatchers.IO) {
        runCatching {
            // With no stored master key, the result is 0 without calling the engine at all.
            val ham = MasterKeyStore.loadMaster(context) ?: return@runCatching 0u
            try {
                // The wipe threshold is read from the result of unlockGate, which takes the raw
                // key loaded above.
                engine.unlockGate(ham).wipeAfter
            } finally {
                // Zeroes the loaded key array in finally, so it is cleared whether unlockGate
                // returns or throws.
                ham.fill(0)
            }
        }.getOrDefault(0u)
    }
    // The callback runs after withContext returns, back on the caller's dispatcher, where the
    // picker sets its selected value.
    yaz(sonuc)
}

// Kılıf seçici: geçiş iki dokunuş ister.
@Composable
fun CoverPicker(current: CoverStyle, onCoverRefresh: () -> Unit, onLog: (String) -> Unit) {
    // The context is used for labels and for the switch itself. onay holds the style waiting for
    // its second tap and is null when nothing is pending.
    val context = LocalContext.current
    // Onay bekleyen kılıf.
    var onay by remember { mutableStateOf<CoverStyle?>(null) }

    Text("Kılıf", style = MaterialTheme.typography.titleMedium)
    Text(
        "Ana ekranda görünen ad, simge ve uygulama açılınca çıkan ekran. " +
            "Şu an: ${CoverManager.label(context, current)}. Kılıf herkeste aynı " +
            "olursa kılıfın kendisi tanınır hâle gelir — kendi seçtiğin ad " +
            "bu deseni kırar.",
        style = MaterialTheme.typography.bodySmall,
    )
    // Bu kılıfın gizli girişi.
    Text(
        "Bu kılıfta gizli giriş: ${current.trigger.howTo}",
        style = MaterialTheme.typography.bodyMedium,
    )

    // One button per CoverStyle entry. The current style is disabled, so only a switch to a
    // different style can start.
    for (secenek in CoverStyle.entries) {
        // The label is computed once per option and used both on the button and in the
        // confirmation message.
        val etiket = CoverManager.label(context, secenek)
        OutlinedButton(
            onClick = {
                if (onay != secenek) {
                    // The first tap, or a tap on a different style than the pending one, only
                    // records the choice and logs what will happen, including that style's hidden
                    // entry gesture.
                    onay = secenek
                    onLog(
                        "⚠ «$etiket» kılıfına geçmek üzeresin. " +
                            "Onaylarsan UYGULAMA KAPANACAK ve oturumun kilitlenecek — " +
                            "bu bir çökme değil, kılıf değişiminin normal sonucu. " +
                            "Sonra uygulamayı çekmeceden " +
                            "«$etiket» adıyla ve yeni " +
                            "simgesiyle aç; içeri girmek için: ${secenek.trigger.howTo}. " +
                            "Emin isen düğmeye TEKRAR bas.",
                    )
                    // Stops here so the switch happens only on a second tap of the same style;
                    // onay is cleared before the switch is attempted.
                    return@OutlinedButton
                }
                onay = null
                val result = CoverManager.switchTo(context, secenek)
                if (result.isSuccess) {
                    // Geçiş başarılı: kılıf yenilenir.
                    onCoverRefresh()
                }
                result.exceptionOrNull()?.let { hata ->
                    // Başarısızlık sessiz kalmaz.
                    onCoverRefresh()
                    // On failure, onCoverRefresh is still called and the error text is logged. The
                    // success branch calls onCoverRefresh but logs nothing.
                    onLog("Kılıf DEĞİŞTİRİLEMEDİ (${hata.cwMesaj()}) — eski kılıf duruyor.")
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = secenek != current,
        ) {
            // Fills the button with this option's label and marks, based on the current style and
            // the pending choice.
            CoverStyleOptionContent(secenek, current, etiket, onay)
        }
    }

    // Kılıfın sınırları açıkça söylenir.
    Text(
        "⚠️ Bu GÖRSEL bir kılıftır. Ayarlar → Uygulamalar listesinde " +
            "uygulamanın adı ve paket adı DEĞİŞMEZ — kılıf ana ekrana bakan " +
            "göze karşı çalışır, paket adına bakan birine karşı değil. " +
            "Gizli giriş de bir sır değildir: gardelin'ı bilen biri kılıfı " +
            "görünce girişini de bilir; kazancı, girişin o uygulamada zaten " +
            "yapılan bir hareket olması. Asıl savunma decoy ve imha " +
            "şifreleridir. Kılıf verisi (notlar, galeri seçimleri) ŞİFRESİZ " +
            "saklanır — oraya gerçek sır yazma.",
        style = MaterialTheme.typography.bodySmall,
    )
}
