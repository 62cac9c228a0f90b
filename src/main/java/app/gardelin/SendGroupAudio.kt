package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.GroupInfo
import uniffi.cw_ffi.mimeAudio

/**
 * Sesi arka plan (IO) iş parçacığında gönderir; sonuç gönderilen parça sayısıdır.
 */
private suspend fun groupAudioOnIo(
    activity: MainActivity,
    gi: UByte,
    bytes: ByteArray,
): Result<UInt> = withContext(Dispatchers.IO) {
    // The result is the part count from the engine; the audio goes out with the audio MIME type.
    runCatching { activity.engine.groupSendMedia(gi, mimeAudio(), bytes) }
}

/**
 * Ses gönderir; sonuç gruba yeni bir satır olarak eklenir (başarıda [note] satırın sonuna
 * eklenir), başarıda grup listesi tazelenir ve log temizlenir.
 */
suspend fun sendGroupAudio(
    activity: MainActivity,
    gi: UByte,
    bytes: ByteArray,
    busy: MutableState<Boolean>,
    groupLines: GrupSatirlari,
    note: String,
    groups: MutableState<List<GroupInfo>>,
    log: NotDelegesi,
) {
    val res = groupAudioOnIo(activity, gi, bytes)
    // Cleared before either branch, so the busy flag drops on success and failure alike.
    busy.value = false
    if (res.isSuccess) {
        // The note is added straight after the closing dash with no separator, so any spacing must
        // come from the note itself.
        groupLines.ekle(gi, ChatLine("— ${res.getOrThrow()} parça gönderildi —$note", true))
        // Grup listesi alınamazsa eldeki liste kalır.
        groups.value = runCatching { activity.engine.groups() }.getOrDefault(groups.value)
        MainActivity.appendLog(log, "")
    }
    // Runs only on failure; the note is left out of the failure line.
    res.exceptionOrNull()?.let {
        groupLines.ekle(gi, ChatLine("⚠ SES GİTMEDİ: ${it.cwMesaj()}", true))
        MainActivity.appendLog(log, "grup sesi gitmedi: ${it.cwMesaj()}")
    }
}
