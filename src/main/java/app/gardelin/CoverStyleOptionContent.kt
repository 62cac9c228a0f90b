package app.gardelin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Kapak seçici butonunun etiketi: etkin stil, onay bekleyen stil ya da giriş yolu. */
@Composable
fun CoverStyleOptionContent(
    style: CoverStyle,
    current: CoverStyle,
    name: String,
    pending: CoverStyle?,
) {
    // The active style is checked before the pending one, so the current style never shows the
    // confirmation prompt. Other styles show how to open them.
    val s = if (style == current) {
        "$name (etkin)"
    } else if (pending == style) {
        "EMİN MİSİN? «$name» — uygulama kapanacak"
    } else {
        "$name — giriş: ${style.trigger.howTo}"
    }
    // name supplies the shown text; style only chooses the form and gives the trigger.
    Text(s)
}
