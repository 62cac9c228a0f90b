package app.gardelin

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Uygulamanın başlangıcı (README): Robolectric ana makinesinde MainActivity'yi kurar, oturmasını
 * bekler, ekrandaki metinleri yazdırır ve ekranı target/ekran.png'ye çizer. Kendisi hiçbir şey sürmez.
 * Çalıştır: mvn -q test -Dtest=UygulamaBaslat
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UygulamaBaslat {
    private val compose = kasaKurali()

    @get:Rule
    val kurallar = kurallar(compose)

    @Test
    fun baslat() {
        compose.waitForIdle()
        // The unmerged tree prints texts that are merged into parent nodes one by one.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().forEach { println(it.config[SemanticsProperties.Text].joinToString(" ")) }
        val kok = compose.activity.window.decorView
        // The NATIVE graphics mode is what makes drawing the decor view produce real pixels.
        val resim = Bitmap.createBitmap(kok.width, kok.height, Bitmap.Config.ARGB_8888)
        kok.draw(Canvas(resim))
        // The path is relative to the working directory, and its target folder must already exist.
        File("target/ekran.png").outputStream().use { resim.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("ekran: target/ekran.png")
    }
}
