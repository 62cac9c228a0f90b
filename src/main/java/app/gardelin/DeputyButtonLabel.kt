package app.gardelin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Duruma göre aynı tuşun yazısı: atanıyor / silinip yeniden atanır uyarısı /
// atandı / normal.
@Composable
fun RowScope.DeputyButtonLabel(
    assigning: MutableState<Boolean>,
    confirmOverwrite: MutableState<Boolean>,
    // Vekil atandıktan sonra yazıyı değiştir — tuş kalır, yeniden atamak için basılabilir.
    atandi: MutableState<Boolean>,
) {
    Text(
        when {
            assigning.value -> "atanıyor..."
            // While confirmOverwrite is set the same button asks to replace the existing deputy,
            // so the next press deletes the old one.
            confirmOverwrite.value -> "EMİN MİSİN? Eskisini sil ve ata"
            atandi.value -> "✓ Vekil atandı — yeniden atamak için bas"
            else -> "Bu kişiyi vekil ata"
        },
    )
}
