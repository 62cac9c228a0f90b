/*
 * Compose forms for opening, creating and resetting a vault, along with a masked password field,
 * password strength rows and a device warning strip. UnlockForm reads the unlock gate once through
 * refreshGate, shows its wait, failure and wipe figures, and hands the attempt to unlockAttempt in
 * the caller's scope. CreateAccountForm collects three passwords, each typed twice, and checks the
 * pairs on click. It then creates a platform master key off the main thread, passes it to
 * engine.createAccount and zeroes it afterwards. The busy flag belongs to the caller: each form
 * raises it through onBusy before starting work.
 */
package app.gardelin

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine
import uniffi.cw_ffi.UnlockGate

/**
 * Single-line field that masks its text unless goster is true, using a password keyboard with
 * autocorrect turned off.
 */
@Composable
fun Pw(label: String, value: String, goster: Boolean = false, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (goster) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Password),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** Platform anahtarı kaybolmuş kasa için iki basışlı sıfırlama. */
@Composable
fun OrphanResetForm(
    busy: Boolean,
    onBusy: (Boolean) -> Unit,
    onLog: (String) -> Unit,
    onReset: () -> Unit,
) {
    Text(
        "Bu cihazdaki platform anahtarı bulunamıyor. Kasa artık hiçbir şifreyle açılamıyor — " +
            "girdiğin şifre denenmiyor bile. Önce telefonu yeniden başlatıp tekrar dene. " +
            "Sorun sürüyorsa kalıntıları silip sıfırdan başlayabilirsin; eski içerik geri GELMEZ.",
        style = MaterialTheme.typography.bodySmall,
    )
    // The first press only arms this flag and the second runs onReset; the flag lives only while
    // the form stays in composition.
    var onay by remember { mutableStateOf(false) }
    Button(
        enabled = !busy,
        onClick = {
            if (!onay) {
                onay = true
                onLog("Emin misin? Tekrar bas — GERİ ALINAMAZ.")
            } else {
                // Disarmed before the reset runs, so after a failure the next attempt again needs
                // two presses.
                onay = false
                onBusy(true)
                // onReset runs synchronously inside the click handler; runCatching turns any throw
                // into a log line, so onBusy(false) below is always reached.
                runCatching(onReset).onFailure { onLog("hata: ${it.cwMesaj()}") }
                onBusy(false)
            }
        },
    ) {
        // The label follows the armed state, so the user can see that the next press is
        // destructive.
        Text(if (onay) "Emin misin? Tekrar bas" else "Kalıntıları sil ve sıfırdan başla")
    }
}

@Composable
fun UnlockForm(
    engine: Engine,
    scope: CoroutineScope,
    busy: Boolean,
    onBusy: (Boolean) -> Unit,
    onLog: (String) -> Unit,
    onUnlocked: () -> Unit,
    onWiped: () -> Unit,
) {
    val context = LocalContext.current
    // The state object, not just its string, is passed to unlockAttempt, so that function works on
    // the same field the user types into.
    val openPw = remember { mutableStateOf("") }
    var sifre by openPw
    // Stays null until refreshGate succeeds; while it is null, no gate lines are shown.
    val gateState = remember { mutableStateOf<UnlockGate?>(null) }
    val gate by gateState

    // Keyed on Unit, so the gate is read once each time the form enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { refreshGate(context, engine, gateState) }

    Text("Kasanı aç", style = MaterialTheme.typography.titleMedium)
    Pw("şifre", sifre) { sifre = it }
    // Bekleme süresi, art arda yanlış deneme sayısı ve açıksa imha sınırı.
    gate?.let { g ->
        val satirlar = buildList {
            // The counters are unsigned, hence the 0u comparisons; for example waitSecs 30,
            // failures 2, wipeAfter 0 gives two sentences and no wipe warning.
            if (g.waitSecs > 0u) add("⏳ ${g.waitSecs} saniye beklemelisin.")
            if (g.failures > 0u) add("Art arda ${g.failures} yanlış deneme.")
            if (g.wipeAfter > 0u) add("⚠️ İmha sınırı AÇIK: ${g.remaining} deneme sonra kasa YOK EDİLİR.")
        }
        // When all three counters are zero the list is empty, and no text row is emitted at all.
        if (satirlar.isNotEmpty()) {
            Text(satirlar.joinToString(" "), style = MaterialTheme.typography.bodySmall)
        }
    }
    // An empty password keeps the button disabled.
    val canUnlock = !busy && sifre.isNotEmpty()
    // onBusy(true) is called before launch, so the button disables on the next recomposition and a
    // second tap cannot start a parallel attempt.
    Button(
        enabled = canUnlock,
        onClick = {
            onBusy(true)
            onLog("açılıyor (Argon2id)...")
            scope.launch { unlockAttempt(onBusy, context, engine, openPw, onUnlocked, onLog, onWiped, gateState) }
        },
    ) {
        Text(if (busy) "Açılıyor..." else "Aç")
    }
}

// Kapı durumunu platform anahtarıyla yeniden okur; anahtar yoksa ya da okuma başarısızsa null.
fun refreshGate(context: Context, engine: Engine, gate: MutableState<UnlockGate?>) {
    // Any failure, including a missing platform key, leaves gate null.
    gate.value = runCatching {
        // A null from loadMaster skips the let block, which leaves the gate null, the same result
        // as a thrown error.
        MasterKeyStore.loadMaster(context)?.let { master ->
            try {
                engine.unlockGate(master)
            } finally {
                // The finally block zeroes the key bytes even when unlockGate throws.
                master.fill(0)
            }
        }
    }.getOrNull()
}

@Composable
fun CreateAccountForm(
    engine: Engine,
    scope: CoroutineScope,
    busy: Boolean,
    onBusy: (Boolean) -> Unit,
    onLog: (String) -> Unit,
    onCreated: () -> Unit,
) {
    val context = LocalContext.current

    var sifre by remember { mutableStateOf("") }
    var sifreTekrar by remember { mutableStateOf("") }
    var decoy by remember { mutableStateOf("") }
    var decoyTekrar by remember { mutableStateOf("") }
    var imha by remember { mutableStateOf("") }
    var imhaTekrar by remember { mutableStateOf("") }
    // A single flag reveals or masks all six fields together.
    var goster by remember { mutableStateOf(false) }
    var hata by remember { mutableStateOf<String?>(null) }

    Text("İlk açılış — üç şifre belirle:", style = MaterialTheme.typography.titleMedium)
    Text(
        "⚠️ Her şifreyi İKİ KEZ yaz. Bu bir formalite değil: yanlış yazılan giriş şifresi kasayı " +
            "BİR DAHA AÇILMAZ yapar — kurtarma yolu, sıfırlama bağlantısı ya da yedek soru YOKTUR " +
            "(tasarım gereği).",
        style = MaterialTheme.typography.bodySmall,
    )
    Pw("giriş şifresi (gerçek hesap)", sifre, goster) { sifre = it }
    Pw("giriş şifresi (tekrar)", sifreTekrar, goster) { sifreTekrar = it }
    // Strengths are recomputed from the current text on every recomposition; indexes 0, 1 and 2
    // stand for login, decoy and wipe, matching the three SifreGucSatiri calls.
    val gucler = listOf(sifreGucu(sifre), sifreGucu(decoy), sifreGucu(imha))
    val zayifIndeks = enZayifIndeks(gucler)
    SifreGucSatiri("giriş", gucler[0], zayifIndeks == 0)
    Pw("decoy şifresi (baskı altında açılacak masum hesap)", decoy, goster) { decoy = it }
    Pw("decoy şifresi (tekrar)", decoyTekrar, goster) { decoyTekrar = it }
    SifreGucSatiri("decoy", gucler[1], zayifIndeks == 1)
    Pw("imha şifresi (kasayı yok eder)", imha, goster) { imha = it }
    Pw("imha şifresi (tekrar)", imhaTekrar, goster) { imhaTekrar = it }
    SifreGucSatiri("imha", gucler[2], zayifIndeks == 2)
    Text(
        "Üçü de eşit güçte olmalı — çıta en zayıfını takip eder. Kasa üç şifreyi tek bir bölge " +
            "taramasında birden dener: saldırganın tek bir tahmini üçünü birden test eder. Yani " +
            "\"giriş şifrem çok güçlü\" demek yetmez; zayıf bıraktığın decoy ya da imha şifresi " +
            "üçünün de çıtasıdır. Dört rastgele kelime (birbiriyle ilgisiz, cümle değil) hem " +
            "hatırlanır hem de pratikte kırılamaz; \"kelime + yıl\" kalıbı birkaç günde düşer.",
        style = MaterialTheme.typography.bodySmall,
    )
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = goster, onCheckedChange = { goster = it })
        Text(
            "Şifreyi göster",
            modifier = Modifier.clickable { goster = !goster },
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    if (goster) {
        Text(
            "⚠️ Açıkken üç şifre de ekranda düz görünür — yanında biri varsa kapat.",
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    hata?.let {
        Text(
            it,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // Only the first field of each pair is checked for emptiness here; the repeats are compared
    // only when the button is clicked.
    val canCreate =
        !busy && sifre.isNotEmpty() && decoy.isNotEmpty() && imha.isNotEmpty()
    Button(
        enabled = canCreate,
        onClick = {
            var gecerli = true
            // Eşleşmeyen şifre çifti formu kapatmadan reddedilir.
            sifreCiftleriGecerli(
                sifre to sifreTekrar,
                decoy to decoyTekrar,
                imha to imhaTekrar,
            )?.let { uyari ->
                hata = uyari
                // A mismatch message goes both to the form and to the log, and gecerli false makes
                // the handler return before busy is raised, so the fields keep their text.
                onLog(uyari)
                gecerli = false
            }
            if (!gecerli) return@Button
            hata = null
            onBusy(true)
            onLog("kasa oluşturuluyor (Argon2id 256 MiB × 3, sürebilir)...")
            scope.launch {
                val result = runCatching {
                    // The key creation and account creation run on the IO dispatcher, so this
                    // heavy work does not block the UI thread.
                    withContext(Dispatchers.IO) {
                        // The finally block below zeroes the fresh key whether createAccount
                        // succeeds or throws.
                        val master = MasterKeyStore.createMaster(context)
                        try {
                            engine.createAccount(master, sifre, decoy, imha)
                        } finally {
                            master.fill(0)
                        }
                    }
                }
                // Şifreler formda kalmasın.
                sifre = ""
                // All fields and the reveal flag are cleared after both success and failure,
                // before the result is acted on.
                sifreTekrar = ""
                decoy = ""
                decoyTekrar = ""
                imha = ""
                imhaTekrar = ""
                goster = false
                onBusy(false)
                // onCreated runs only on success; a failure is logged and the form stays, now
                // empty.
                result.fold(
                    onSuccess = { onCreated() },
                    onFailure = { e -> onLog("hata: ${e.cwMesaj()}") },
                )
            }
        },
    ) {
        Text(if (busy) "Oluşturuluyor..." else "Hesap Oluştur")
    }
}

@Composable
fun CihazUyariSeridi(gorunur: Boolean) {
    // When the strip is not visible, the function returns before remembering anything, so no
    // warnings are loaded.
    if (!gorunur) return
    val context = LocalContext.current
    val satirlar = remember { mutableStateOf<List<String>>(emptyList()) }
    // The warnings load once on the IO dispatcher; until the load returns the list is empty and
    // nothing is drawn.
    LaunchedEffect(Unit) { satirlar.value = withContext(Dispatchers.IO) { loadDeviceWarnings(context) } }
    satirlar.value.forEach { satir ->
        Text(
            "⚠ $satir",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.error,
        )
    }
}

/** Bir şifrenin güç satırı; üçünün en zayıfıysa uyarı ekler. */
@Composable
fun SifreGucSatiri(ad: String, g: SifreGucSonucu, enZayif: Boolean) {
    // An empty metin hides the whole row.
    if (g.metin.isEmpty()) return
    val etiket = "$ad şifresi: ${g.metin}" +
        if (enZayif) " · ⚠ ÜÇÜNÜN EN ZAYIFI BU — kasanın çıtası bu şifre." else ""
    // The colour is chosen by sinif: "g-zayif" gets the error colour, "g-orta" gets
    // onSurfaceVariant, and any other value gets primary.
    Text(
        etiket,
        style = MaterialTheme.typography.bodySmall,
        color = when (g.sinif) {
            "g-zayif" -> MaterialTheme.colorScheme.error
            "g-orta" -> MaterialTheme.colorScheme.onSurfaceVariant
            else -> MaterialTheme.colorScheme.primary
        },
    )
}
