package app.gardelin

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.File
import java.util.Locale

/** Kılıf verisi şifresiz saklanır: her satır bir alarm, "SS:DD" ve açıksa ardından " açık". */
internal const val KAPAK_ALARM_DOSYASI = "kapak-alarmlar.txt"

/** Alarm listesi kılıfının bir alarmı. */
data class CoverAlarm(val hour: Int, val minute: Int)

/** Açık alarmlar listesinde bir alarmı temsil eden sayı: günün kaçıncı dakikası. */
internal fun CoverAlarm.dakika() = hour * 60 + minute

/**
 * Locale.ROOT keeps ASCII digits on any device, so the fixed offsets in loadCoverAlarms read it
 * back; 7:05 becomes "07:05".
 */
internal fun CoverAlarm.saat() = "%02d:%02d".format(Locale.ROOT, hour, minute)

/** Alarmları ve hangilerinin açık olduğunu kılıf dosyasına yazar. */
internal fun saveCoverAlarms(context: Context, alarms: List<CoverAlarm>, on: List<Int>) {
    // Each match removes one entry from this copy, so with alarms [02:58, 02:58] and on [178] only
    // the first line gets " açık".
    val acik = on.toMutableList()
    File(context.filesDir, KAPAK_ALARM_DOSYASI).writeText(
        alarms.joinToString("") { a -> a.saat() + (if (acik.remove(a.dakika())) " açık" else "") + "\n" },
    )
}

/** [saveCoverAlarms]'ın yazdığını okur: alarmlar ve açık olanların dakikaları. */
internal fun loadCoverAlarms(context: Context): Pair<List<CoverAlarm>, List<Int>> {
    val dosya = File(context.filesDir, KAPAK_ALARM_DOSYASI)
    val satirlar = if (dosya.exists()) dosya.readLines() else emptyList()
    // Each line must start with a two-digit hour, ':' and a two-digit minute, or substring or
    // toInt throws.
    val alarmlar = satirlar.map { CoverAlarm(it.substring(0, 2).toInt(), it.substring(3, 5).toInt()) }
    // Lines and alarms share an index; an " açık" line at 02:58 yields minute 178.
    return alarmlar to alarmlar.filterIndexed { i, _ -> satirlar[i].endsWith(" açık") }.map { it.dakika() }
}

/** Seçilen saate açık bir alarm kurar, bildirir ve kaydeder; sonra [onConfirm]. Liste yüklenmeden bir şey yapmaz. */
fun addCoverAlarm(
    onConfirm: () -> Unit,
    hour: MutableIntState,
    minute: MutableIntState,
    alarms: MutableState<SnapshotStateList<CoverAlarm>?>,
    notices: MutableState<SnapshotStateList<String>?>,
    context: Context,
    on: MutableState<SnapshotStateList<Int>?>,
) {
    // Either list still null means nothing is added, saved or confirmed.
    val liste = alarms.value ?: return
    val acik = on.value ?: return
    val alarm = CoverAlarm(hour.intValue, minute.intValue)
    liste.add(alarm)
    acik.add(alarm.dakika())
    // With no notices list the notice is skipped, but the alarm is still saved.
    notices.value?.add("Alarm ${alarm.saat()} için kuruldu")
    saveCoverAlarms(context, liste, acik)
    onConfirm()
}

/** [index]'teki [alarm]ı siler ve kaydeder. */
fun removeCoverAlarm(
    alarms: MutableState<SnapshotStateList<CoverAlarm>?>,
    index: Int,
    alarm: CoverAlarm,
    context: Context,
    on: MutableState<SnapshotStateList<Int>?>,
) {
    val liste = alarms.value ?: return
    val acik = on.value ?: return
    // index and alarm must name the same entry; its minute is removed from the on-list only once.
    liste.removeAt(index)
    acik.remove(alarm.dakika())
    saveCoverAlarms(context, liste, acik)
}
