package app.gardelin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Kapak seçici butonunun etiketi: etkin stil, onay bekleyen stil ya da giriş yolu. */
private class CoverPickerButtonText(
    private val style: CoverStyle,
    private val current: CoverStyle,
    private val name: String,
    private val pending: MutableState<CoverStyle>
) {
    @Composable
    operator fun RowScope.invoke() {
        // The active style is checked before the pending one, so the current style never shows the
        // confirmation prompt. Other styles show how to open them.
        val s = if (style == current) {
            "$name (etkin)"
        } else if (pending.value == style) {
            "EMİN MİSİN? «$name» — uygulama kapanacak"
        } else {
            "$name — giriş: ${style.trigger.howTo}"
        }
        Text(s)
    }
}
