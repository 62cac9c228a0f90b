/*
 * Captures microphone audio as 16 kHz mono AAC/ADTS into memory. MediaRecorder writes into one end
 * of a pipe, and a daemon thread copies the other end into a buffer capped at limitBytes. start
 * builds the pipe, the reader and the recorder, and stores them in the shared volatile fields only
 * after recording has begun. stop and cancel tear them down in the same order and clear the
 * fields. truncated is set when the cap drops bytes or the duration limit fires.
 */
package app.gardelin

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import androidx.core.content.ContextCompat
import java.io.ByteArrayOutputStream
import kotlin.concurrent.thread

/**
 * Mikrofondan AAC/ADTS kaydını bir boru üzerinden bellek içi bir tampona toplar;
 * tampon en fazla limitBytes bayt tutar.
 */
object VoiceRecorder {

    // AAC/ADTS, 16 kHz mono, 20 kb/sn.
    private const val SAMPLE_RATE = 16_000
    private const val BITRATE = 20_000

    @Volatile private var recorder: MediaRecorder? = null
    @Volatile private var reader: Thread? = null
    @Volatile private var writeEnd: ParcelFileDescriptor? = null
    @Volatile private var sink: ByteArrayOutputStream? = null
    /**
     * Zero means no recording is running, so elapsedMs then reports 0.
     */
    @Volatile private var startedAt = 0L
    @Volatile private var truncated = false

    fun hasPermission(ctx: Context): Boolean =
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED

    fun isRecording(): Boolean = recorder != null
    fun elapsedMs(): Long = if (startedAt != 0L) SystemClock.elapsedRealtime() - startedAt else 0L

    /** [limitBytes] baytın BITRATE ile kaç saniyelik kayda yettiği. */
    fun maxSeconds(limitBytes: Int): Int = (limitBytes.toLong() * 8 / BITRATE).toInt()


    /**
     * Kaydı başlatır; başarılıysa null, değilse hata metni döner. MediaRecorder çıktısı
     * bir boruya yazılır, okuyucu iş parçacığı bunu en fazla [limitBytes] bayta kadar toplar.
     */
    fun start(ctx: Context, limitBytes: Int): String? {
        if (recorder != null) return "zaten kayıt yapılıyor"
        if (!hasPermission(ctx)) return "mikrofon izni yok"

        // Cleared for each attempt so a flag from the previous recording does not carry over.
        truncated = false
        val pipe = runCatching { ParcelFileDescriptor.createPipe() }.getOrNull()
            ?: return "kayıt borusu açılamadı"
        val readEnd = pipe[0]
        val out = pipe[1]

        val buffer = ByteArrayOutputStream()
        val drain = thread(name = "cw-rec-reader", isDaemon = true) {
            runCatching {
                ParcelFileDescriptor.AutoCloseInputStream(readEnd).use { input ->
                    val chunk = ByteArray(8_192)
                    while (true) {
                        val read = input.read(chunk)
                        // read returns -1 once the write end is closed by stop, cancel or a failed
                        // start, and that ends this thread.
                        if (read <= 0) break
                        synchronized(buffer) {
                            // Bytes past the cap are dropped but reading continues, so the pipe
                            // keeps being emptied. For example, limitBytes 100,000, a buffer of
                            // 95,000 and a read of 8,192 give room 5,000, so 5,000 bytes are kept
                            // and truncated is set.
                            val room = limitBytes - buffer.size()
                            if (room <= 0) {
                                truncated = true
                            } else {
                                buffer.write(chunk, 0, minOf(read, room))
                                if (read > room) truncated = true
                            }
                        }
                    }
                }
            }
        }

        val mr = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(ctx)
            else @Suppress("DEPRECATION") MediaRecorder()
        val prepared = runCatching {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC)
            mr.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mr.setAudioChannels(1)
            mr.setAudioSamplingRate(SAMPLE_RATE)
            mr.setAudioEncodingBitRate(BITRATE)
            // With limitBytes 100,000, 100,000 × 8 / 20,000 = 40 seconds, so the duration cap is
            // 40,000 ms.
            mr.setMaxDuration(maxSeconds(limitBytes) * 1000)
            mr.setOnInfoListener { _, what, _ ->
                // Süre tavanına ulaşıldı: kayıt kesilmiş sayılır.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) truncated = true
            }
            mr.setOutputFile(out.fileDescriptor)
            mr.prepare()
            mr.start()
        }
        // Releasing the recorder and closing the write end let the reader reach end of stream. The
        // reader's own use block closes the read end.
        prepared.exceptionOrNull()?.let {
            runCatching { mr.release() }
            runCatching { out.close() }
            drain.interrupt()
            return "kayıt başlatılamadı (${it.message ?: "mikrofon meşgul olabilir"})"
        }

        // The fields are set only on success, so isRecording stays false after a failed start.
        recorder = mr; writeEnd = out; reader = drain; sink = buffer
        startedAt = SystemClock.elapsedRealtime()
        return null
    }

    /** Kaydı bitirir ve toplanan baytları döner; boş ya da tanınmayan çıktı Failed olur. */
    fun stop(): AudioResult {
        val mr = recorder ?: return AudioResult.Failed("kayıt yok")
        // Clearing recorder first makes a repeated stop or cancel return early.
        recorder = null
        startedAt = 0L
        val stopErr = runCatching { mr.stop() }.exceptionOrNull()
        runCatching { mr.release() }
        // Closing the write end after the recorder stops signals end of stream. Joining for up to
        // 3 s lets the reader copy the remaining bytes before the snapshot.
        runCatching { writeEnd?.close() }
        writeEnd = null
        runCatching { reader?.join(3_000) }
        reader = null
        // Copied under the buffer lock because the reader may still be writing if the join timed
        // out.
        val bytes = sink?.let { synchronized(it) { it.toByteArray() } } ?: ByteArray(0)
        sink = null
        // stop() hata verdi ve hiç veri yoksa kayıt büyük olasılıkla çok kısaydı.
        if (stopErr != null && bytes.isEmpty()) {
            return AudioResult.Failed("kayıt çok kısa — düğmeyi basılı bırakıp konuş")
        }
        if (bytes.isEmpty()) return AudioResult.Failed("kayıt boş çıktı (mikrofon susmuş olabilir)")
        val mime = audioMimeOrNull(bytes) ?: return AudioResult.Failed(
            // Tanınmayan biçim gönderilmez.
            "kayıt tanınmayan bir biçimde çıktı, gönderilmedi")
        return AudioResult.Ok(bytes, mime)
    }

    fun wasTruncated(): Boolean = truncated

    /** Kaydı durdurur ve çıktıyı atar. */
    fun cancel() {
        val mr = recorder ?: return
        recorder = null
        startedAt = 0L
        runCatching { mr.stop() }
        runCatching { mr.release() }
        runCatching { writeEnd?.close() }
        writeEnd = null
        // cancel waits only 1 s and drops the buffer unread. truncated is reset because nothing is
        // kept.
        runCatching { reader?.join(1_000) }
        reader = null
        sink = null
        truncated = false
    }
}
