package app.gardelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import uniffi.cw_ffi.ContactInfo

@Composable
internal fun LazyItemScope.ChatScreenItemButton(
    lines: MutableState<SatirListesi>,
    contact: ContactInfo,
    unread: MutableIntState,
) {
    // Tapping pulls the waiting items into the visible list through pump, the same path the poll
    // and the delivery signal use.
    TextButton(onClick = { pump(contact, lines, unread) }) {
        ChatScreenButtonLabel(unread)
    }
}
