package app.gardelin

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import java.io.File
import java.nio.file.Files
import org.junit.rules.RuleChain
import uniffi.cw_ffi.Engine

/** Testlerin MainActivity'si: yer tutucular önce kurulur, sonra etkinlik başlar. */
typealias KasaKurali = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

fun kasaKurali(): KasaKurali = createAndroidComposeRule<MainActivity>()
fun kurallar(compose: KasaKurali): RuleChain = RuleChain.outerRule(StandInKurali()).around(compose)

const val GERCEK = "gercek-sifre-1"
const val DECOY = "decoy-sifre-2"
const val IMHA = "imha-sifre-3"

/** [metin] görünene kadar bekler (motor işleri arka planda koşar). */
fun <A : ComponentActivity> AndroidComposeTestRule<*, A>.bekle(metin: String, altMetin: Boolean = true, sure: Long = 20_000) =
    waitUntil(sure) { onAllNodes(hasText(metin, substring = altMetin)).fetchSemanticsNodes().isNotEmpty() }

/** Kaydırarak bulup tıklar. */
fun SemanticsNodeInteractionsProvider.tikla(metin: String, altMetin: Boolean = false) =
    onNodeWithText(metin, substring = altMetin).performScrollTo().performClick()

fun SemanticsNodeInteractionsProvider.yaz(etiket: String, metin: String) =
    onNodeWithText(etiket).performScrollTo().performTextInput(metin)

/** Kılıftan kasanın girişine geçer (varsayılan kılıfın gizli girişiyle: 2., 5. ve 8. kareyi sırayla aç); giriş açıksa bir şey yapmaz. */
fun KasaKurali.kasaGirisineGel() {
    waitForIdle()
    // Without tile karo1 the gallery is not showing, so the entry form is assumed already open.
    if (onAllNodesWithTag("karo1").fetchSemanticsNodes().isEmpty()) return
    for (karo in listOf("karo1", "karo4", "karo7")) {
        onNodeWithTag(karo).performClick()
        // Each tile opens a view with Kapat. The third tile leads to the entry form, so it is not
        // closed.
        if (karo != "karo7") onNodeWithText("Kapat").performClick()
    }
    waitForIdle()
}

/** İlk açılış formunu doldurup kasayı oluşturur; kilit açma formu görünene kadar bekler. */
fun KasaKurali.kasaOlustur(tekrar: String = GERCEK) {
    kasaGirisineGel()
    yaz("giriş şifresi (gerçek hesap)", GERCEK)
    yaz("giriş şifresi (tekrar)", tekrar)
    yaz("decoy şifresi (baskı altında açılacak masum hesap)", DECOY)
    yaz("decoy şifresi (tekrar)", DECOY)
    yaz("imha şifresi (kasayı yok eder)", IMHA)
    yaz("imha şifresi (tekrar)", IMHA)
    tikla("Hesap Oluştur")
    // On a mismatched repeat the form stays, so there is nothing to wait for.
    if (tekrar == GERCEK) bekle("Kasanı aç")
}

/** Kilit açma formuna [sifre] yazıp "Aç"a basar. */
fun KasaKurali.kilidiAc(sifre: String = GERCEK) {
    yaz("şifre", sifre)
    tikla("Aç")
}

/** Kasayı oluşturup gerçek şifreyle açar; kişiler ekranı gelir ve açılıştaki Tor başlatma (meşgul) biter. */
fun KasaKurali.kasayiAc() {
    kasaOlustur()
    kilidiAc()
    waitUntil(20_000) { activity.uiUnlocked.value }
    bekle("Tor hazır")
}

/**
 * Karşı taraf: aynı relay klasörünü kullanan, kendi veri dizininde ikinci bir motor. Hesabı
 * kurulmuş, açılmış ve Tor'u (yer tutucuda: relay erişimi) başlatılmış olarak döner.
 */
fun karsiKasa(): Engine {
    // A fresh temp directory, so every call gets a separate second vault.
    val dizin: File = Files.createTempDirectory("karsi").toFile()
    // A fixed 32-byte key, the same on every run: 1, 8, 15, … (i * 7 + 1).
    val ana = ByteArray(32) { (it * 7 + 1).toByte() }
    return Engine(dizin.absolutePath).apply {
        createAccount(ana, "karsi-gercek", "karsi-decoy", "karsi-imha")
        unlockAccount(ana, "karsi-gercek")
        startTor()
    }
}
