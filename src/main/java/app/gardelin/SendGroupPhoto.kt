package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.GroupInfo
import uniffi.cw_ffi.mimeJpeg

/**
 * Fotoğrafı (JPEG) arka plan (IO) iş parçacığında gönderir; sonuç gönderilen parça sayısıdır.
 */
private suspend fun groupPhotoOnIo(
    activity: MainActivity,
    gi: UByte,
    jpeg: ByteArray,
): Result<UInt> = withContext(Dispatchers.IO) {
    // The result is the number of parts the engine sent, shown in the success line.
    runCatching { activity.engine.groupSendMedia(gi, mimeJpeg(), jpeg) }
}

/**
 * Fotoğraf gönderir; sonuç gruba yeni bir satır olarak eklenir, başarıda grup listesi
 * tazelenir ve log temizlenir.
 */
suspend fun sendGroupPhoto(
    activity: MainActivity,
    gi: UByte,
    jpeg: ByteArray,
    busy: MutableState<Boolean>,
    groupLines: GrupSatirlari,
    groups: MutableState<List<GroupInfo>>,
    log: NotDelegesi,
) {
    val res = groupPhotoOnIo(activity, gi, jpeg)
    // Cleared before either branch, so the busy flag drops on success and failure alike.
    busy.value = false
    if (res.isSuccess) {
        groupLines.ekle(gi, ChatLine("— ${res.getOrThrow()} parça gönderildi —", true))
        // Grup listesi alınamazsa eldeki liste kalır.
        groups.value = runCatching { activity.engine.groups() }.getOrDefault(groups.value)
        // An empty string clears the log once the photo has gone.
        MainActivity.appendLog(log, "")
    }
    // Unlike text, the failure is a new line added to the group, since there is no pending line to
    // replace.
    res.exceptionOrNull()?.let {
        groupLines.ekle(gi, ChatLine("⚠ FOTOĞRAF GİTMEDİ: ${it.cwMesaj()}", true))
        MainActivity.appendLog(log, "grup fotoğrafı gitmedi: ${it.cwMesaj()}")
    }
}
