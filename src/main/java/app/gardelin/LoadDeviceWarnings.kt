package app.gardelin

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Cihaz kontrolünden kilit ekranı uyarılarını üretir; hata olursa boş liste döner. */
internal suspend fun loadDeviceWarnings(
    context: Context,
): List<String> = withContext(Dispatchers.IO) {
    // Any failure in the device check or in building the warnings yields an empty list, so callers
    // never see an exception.
    runCatching { kilitEkraniUyarilari(checkDevice(context)) }.getOrDefault(emptyList())
}
