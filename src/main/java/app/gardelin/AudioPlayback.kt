package app.gardelin

import android.media.MediaPlayer

/**
 * Bellekteki bir ses kaydını diske yazmadan ([RamAudioSource] üzerinden) çalar; aynı anda
 * tek kayıt çalar.
 */
object AudioPlayback {
    private var player: MediaPlayer? = null

    /** Önceki çalmayı durdurup [clip]'i başlatır; hata metni ya da null döner. Bitince [onDone]. */
    @Synchronized
    fun play(clip: ByteArray, onDone: () -> Unit): String? {
        // The previous player is released first, so at most one player is ever held.
        stop()
        val mp = MediaPlayer()
        return runCatching {
            mp.setDataSource(RamAudioSource(clip))
            mp.setOnCompletionListener {
                // Yalnız hâlâ bu çalıyorsa bırakılır; arada başlayan başka kayda dokunulmaz.
                synchronized(this) { if (player === mp) stop() }
                onDone()
            }
            mp.prepare()
            mp.start()
            // The player is stored only after prepare and start succeed. On failure it stays null
            // and the new player is released.
            player = mp
            null
        }.getOrElse {
            // A failing release is ignored, so the error text is still returned.
            runCatching { mp.release() }
            "ses çalınamadı (${it.message ?: "biçim desteklenmiyor"})"
        }
    }

    /** Çalanı durdurur ve bırakır; çalan yoksa bir şey yapmaz. */
    @Synchronized
    fun stop() {
        val mp = player ?: return
        player = null
        runCatching { mp.stop() }
        runCatching { mp.release() }
    }
}
