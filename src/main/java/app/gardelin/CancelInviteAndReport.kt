package app.gardelin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine

/**
 * Bekleyen daveti iptal eder ve sonucu yazar.
 */
suspend fun cancelInviteAndReport(
    engine: Engine,
    onInviteLink: (String) -> Unit,
    onLog: (String) -> Unit,
) {
    // A thrown error is reported and keeps the link, since the invite may still be live.
    val cancelled = withContext(Dispatchers.IO) { runCatching { engine.cancelInvite() } }
        .getOrElse { onLog("davet iptal edilemedi: ${it.cwMesaj()}"); return }
    onInviteLink("")
    onLog(
        if (cancelled)
            "Davet iptal edildi — o link artık ölü. ⚠️ Ama linki ÇOKTAN açmış biri kendi ekranında 'eşleştin' görebilir; sende bir şey olmaz, onda cevapsız bir sohbet kalır. Davet paketi relay'den silinmez, yalnız işe yaramaz olur."
        else
            "iptal edilecek bekleyen davet yok"
    )
}
