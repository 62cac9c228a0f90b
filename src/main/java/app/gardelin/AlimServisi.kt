package app.gardelin

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Arka planda alımın en uzun süresi: sonra oturum kendini kilitler. */
private const val EN_FAZLA_MS = 8 * 60 * 60 * 1000L
private const val KANAL = "arka-plan-alim"
private const val BILDIRIM_NO = 1

/**
 * Arka planda alım: ayar açıkken uygulama arka plandayken yoklamayı sürdüren ön plan servisi.
 * Kalıcı bir bildirim gösterir. Oturum kilitlenince durur; 8 saat dolunca oturumu kilitler ve durur.
 * Vekilin imhası gelirse imhayı tamamlar, notu bırakır, oturumu kilitler ve durur.
 */
class AlimServisi : Service() {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope. onDestroy cancels the scope,
     * which ends the polling loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var sonMs = 0L

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The window starts when the service is created; a second start does not extend it.
        sonMs = SystemClock.elapsedRealtime() + EN_FAZLA_MS
        // The loop starts once per service instance; later start commands do not launch another.
        scope.launch { yokla() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The typed startForeground overload exists from API 29 (Q); older versions use the
        // untyped one. Either call must follow baslat's startForegroundService promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(BILDIRIM_NO, bildirim(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(BILDIRIM_NO, bildirim())
        }
        // The keys live only in this process: a killed service has nothing to come back to.
        return START_NOT_STICKY
    }

    // Android 15 ends dataSync services after 6 hours a day: the session locks as at the 8-hour mark.
    override fun onTimeout(startId: Int, fgsType: Int) = bitir()

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private suspend fun yokla() {
        val engine = CwSession.engine(this)
        // The loop also ends when the session is locked elsewhere. It then falls through to
        // stopSelf without locking again.
        while (engine.isUnlocked()) {
            // Milliseconds left in the window: 8 h is 28,800,000 ms.
            val kalan = sonMs - SystemClock.elapsedRealtime()
            if (kalan <= 0) return bitir()
            // The same sweep and deputy-wipe check as vaultPoll: a wipe is completed and noted here,
            // and the session locks, so the app comes back at the way in with the notice. The lock
            // runs with the check, even if the app stops the service meanwhile.
            val imhaEdildi = Ref.BooleanRef()
            withContext(NonCancellable) {
                vaultWipeCheck(imhaEdildi, engine, this@AlimServisi)
                if (imhaEdildi.element) CwSession.lockSession()
            }
            if (imhaEdildi.element) break
            // Same base step as vaultPoll; the wait never runs past the 8-hour mark.
            delay(minOf(engine.nextPollDelaySecs(2u).toLong() * 1000L, kalan))
        }
        // Reached after a lock from outside or a wipe. Both cases already leave the session
        // locked.
        stopSelf()
    }

    private fun bitir() {
        // Locks before stopping, so the session is locked however the stop proceeds.
        CwSession.lockSession()
        stopSelf()
    }

    private fun bildirim(): Notification {
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel(KANAL, "Arka planda alım", NotificationManager.IMPORTANCE_LOW),
        )
        return Notification.Builder(this, KANAL)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle("Arka planda alım açık")
            .setContentText("Oturum açık kalıyor — en fazla 8 saat, sonra kendini kilitler.")
            .setOngoing(true)
            .build()
    }

    companion object {
        /** Servisi başlatır (uygulama arka plana geçerken, ayar açıksa). */
        fun baslat(context: Context) {
            context.startForegroundService(Intent(context, AlimServisi::class.java))
        }

        /** Servisi durdurur; oturuma dokunmaz. */
        fun durdur(context: Context) {
            // Stopping cancels polling but leaves the session unlocked.
            context.stopService(Intent(context, AlimServisi::class.java))
        }
    }
}
