package app.gardelin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import uniffi.cw_ffi.ContactInfo

internal class ChatScreenFlowCollector(
    private val contact: ContactInfo,
    private val lines: MutableState<SatirListesi>,
    private val unread: MutableIntState,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Zero and negative values do nothing; only a positive delivery counter triggers a pump,
        // so the starting value causes no refresh.
        if (value > 0) {
            pump(contact, lines, unread)
        }
    }
}
