package app.gardelin

import androidx.compose.foundation.Image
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

@Composable
private fun LazyGridItemScope.GalleryCoverItem(index: Int, items: List<Any>, photos: MutableState<List<String>>, opened: MutableState<Int?>) {
        val i = index
        // getOrNull leaves tiles past the end of the photo list with only the placeholder
        // background.
        val uri = galleryPhotos(photos).getOrNull(i)
        // aspectRatio(1f) keeps each tile square, and the clip rounds the background and the image
        // together.
        val mod = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(3.dp))
            .background(placeholderBrush(i))
        // The tile can be opened even when it has no photo or the thumbnail has not loaded yet.
        Box(mod.clickable { openGalleryPhoto(opened, i) }, contentAlignment = Alignment.TopStart) {
            if (uri != null) {
                // Karo için 240px küçük resim.
                val thumb = rememberThumb(uri, 240)
                // Until a thumbnail exists, or when none can be made, the placeholder brush stays
                // visible.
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
    val ton = (i * 47 % 360).toFloat()
    return Brush.linearGradient(listOf(Color.hsv(ton, 0.25f, 0.9f), Color.hsv(ton, 0.45f, 0.6f)))
}

private fun galleryPhotos(photos: MutableState<List<String>>): List<String> = photos.value
private fun openGalleryPhoto(opened: MutableState<Int?>, i: Int) { opened.value = i }
