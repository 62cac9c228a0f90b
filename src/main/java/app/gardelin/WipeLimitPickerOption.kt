package app.gardelin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Sınır seçicideki bir düğmenin etiketi: uygulanmış sınır işaretlenir, onay bekleyen sınır
 * "EMİN MİSİN?" ile gösterilir.
 */
@Composable
private fun RowScope.WipeLimitPickerOption(
    limit: UInt,
    label: String,
    current: MutableState<UInt>,
    confirming: MutableState<UInt>,
) {
    Text(
        when {
            // Checked before confirming, so a limit that is both applied and pending shows only
            // the tick.
            limit == current.value -> "$label ✓"            // şu an uygulanmış sınır — işaretli
            // A value in confirming that matches no button's limit marks no button.
            confirming.value == limit -> "EMİN MİSİN? $label"   // onay bekleyen sınır
            else -> label
        },
    )
}
