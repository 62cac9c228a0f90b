package app.gardelin

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import uniffi.cw_ffi.ContactInfo

/**
 * List content builder for LazyColumn; forwards the captured states and contact to chatListContent
 * along with the receiving list scope.
 */
class ChatScreenListContent(
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val intState: MutableIntState,
    val contact: ContactInfo,
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        chatListContent(firstState, secondState, thirdState, intState, contact, listScope)
    }
}
