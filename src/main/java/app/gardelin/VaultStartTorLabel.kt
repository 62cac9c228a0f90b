/*
 * Shows the Tor start button's label, which switches to a connecting text while the busy flag is
 * set.
 */
package app.gardelin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.VaultStartTorLabel(busyState: MutableState<Boolean>) {
    Text(if (MainActivity.busyOf(busyState)) "bağlanıyor…" else "Tor'u başlat")
}
