package app.gardelin

import kotlinx.coroutines.CoroutineScope

/** Oturumda bekleyen bildirim varsa günlüğe yaz. */
suspend fun CoroutineScope.showVaultNotice(log: (String) -> Unit) {
    // Does nothing when there is no pending notice.
    CwSession.takeNotice()?.let { log(it) }
}
