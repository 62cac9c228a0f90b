package app.gardelin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

@Composable
internal fun RowScope.ChatScreenButtonLabel(
    unread: MutableIntState,
) {
    // Shows how many items are currently waiting.
    Text("↓ ${unreadCount(unread)} bekleyen öğeyi göster")
}
