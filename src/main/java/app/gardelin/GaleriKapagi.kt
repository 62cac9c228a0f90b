/*
 * Shows a photo-gallery screen whose photo list lives in a plain text file, one content address
 * per line. The file is read once on first composition and rewritten whole after each pick from
 * the system document picker. The screen and each tile share two state holders: the photo list and
 * the index of the opened tile. Tapping any tile sets that index, which both swaps the grid for an
 * enlarged view and feeds a rolling record of the last three opened indices; when that record
 * equals 1, 4, 7, onTrigger is called.
 */
package app.gardelin

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import java.io.File
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

/**
 * Draws tile i as a square gradient with the photo's 240 px thumbnail cropped over it; tapping
 * writes i into opened.
 */
@Composable
private fun LazyGridItemScope.GalleryCoverItem(i: Int, items: List<Any>, photos: MutableState<List<String>>, opened: MutableState<Int?>) {
        // Indexes past the photo count give null, so filler tiles show only the gradient.
        val uri = galleryPhotos(photos).getOrNull(i)
        val mod = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(3.dp))
            .background(placeholderBrush(i))
        // Empty filler tiles are clickable too, so the entry sequence can be tapped without any
        // photos.
        Box(mod.clickable { openGalleryPhoto(opened, i) }, contentAlignment = Alignment.TopStart) {
            if (uri != null) {
                // Karo için 240px küçük resim.
                val thumb = rememberThumb(uri, 240)
                if (thumb != null) {
                    Image(
                        bitmap = thumb.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
    }

/** Boş karonun zemini: her karoya ayrı tonda, fotoğrafı andıran yumuşak bir geçiş. */
private fun placeholderBrush(i: Int): Brush {
    // Hue steps 47 degrees per tile and wraps at 360: tile 0 gets 0, tile 1 gets 47, tile 8 gets
    // 16.
    val ton = (i * 47 % 360).toFloat()
    return Brush.linearGradient(listOf(Color.hsv(ton, 0.25f, 0.9f), Color.hsv(ton, 0.45f, 0.6f)))
}

private fun galleryPhotos(photos: MutableState<List<String>>): List<String> = photos.value
private fun openGalleryPhoto(opened: MutableState<Int?>, i: Int) { opened.value = i }

/** Galeri kılıfının seçilen fotoğrafları: şifresiz, her satır bir adres. */
private const val KAPAK_GALERI_DOSYASI = "kapak-galeri.txt"

/** Fotoğraf az olsa da ızgara dolu görünsün diye en az bu kadar karo. */
private const val GALERI_KARO = 12

/** Gizli giriş: 2., 5. ve 8. karo sırayla açılır. */
private val GALERI_GIRISI_KAROLARI = listOf(1, 4, 7)

/** Galeri kılıfı: seçilen fotoğrafların ızgarası, boş yerlerde düz karolar; açılan karo büyük görünür. */
@Composable
fun GaleriKapagi(onTrigger: () -> Unit) {
    val ctx = LocalContext.current
    val dosya = File(ctx.filesDir, KAPAK_GALERI_DOSYASI)
    val photos = remember { mutableStateOf(if (dosya.exists()) dosya.readLines() else emptyList()) }
    val opened = remember { mutableStateOf<Int?>(null) }
    var son by remember { mutableStateOf(listOf<Int>()) }
    // Each picked address gets a persistable read grant so the saved list still opens after a
    // restart. The file is rewritten with a newline after every entry so readLines restores the
    // same list, and picking the same image twice stores it twice.
    val sec = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        uris.forEach { ctx.contentResolver.takePersistableUriPermission(it, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
        photos.value = photos.value + uris.map { it.toString() }
        dosya.writeText(photos.value.joinToString("") { "$it\n" })
    }
    // Runs on every change of the opened index; closing sets null and is skipped, so reopening the
    // same tile counts again. Example: opening 3, 1, 4, 7 gives 3, then 3-1, then 3-1-4, then
    // 1-4-7, which matches.
    LaunchedEffect(opened.value) {
        val i = opened.value ?: return@LaunchedEffect
        son = (son + i).takeLast(GALERI_GIRISI_KAROLARI.size)
        if (son == GALERI_GIRISI_KAROLARI) onTrigger()
    }
    val acilan = opened.value
    if (acilan != null) {
        Column(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton({ opened.value = null }) { Text("Kapat") }
            val resim = photos.value.getOrNull(acilan)?.let { rememberThumb(it, 1080) }
            Box(Modifier.fillMaxWidth().weight(1f).background(placeholderBrush(acilan))) {
                if (resim != null) Image(resim.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            }
        }
        // Returning here keeps the grid out of composition while a tile is enlarged.
        return
    }
    Column(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            Text("Galeri", style = MaterialTheme.typography.titleLarge)
            OutlinedButton({ sec.launch(arrayOf("image/*")) }) { Text("Fotoğraf ekle") }
        }
        // Example: 5 photos give 12 tiles, 7 of them gradient only; 20 photos give 20 tiles.
        val items: List<Any> = List(maxOf(GALERI_KARO, photos.value.size)) { it }
        LazyVerticalGrid(GridCells.Fixed(3), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            items(items.size) { i -> Box(Modifier.testTag("karo$i")) { GalleryCoverItem(i, items, photos, opened) } }
        }
    }
}
