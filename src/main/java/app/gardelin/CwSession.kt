package app.gardelin

import android.content.Context
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import uniffi.cw_ffi.Engine

// Grace period after the app leaves the foreground before the session locks.
private const val GRACE_MS = 90_000L

/**
 * Per-contact inbox limit. Older messages past it are discarded and counted in dropped.
 */
internal const val INBOX_CAP = 200

internal const val MAX_VISIBLE = 500

/**
 * In-memory session state: per-contact inboxes and shown lines, never written out.
 * [lockSession] wipes everything at the auth boundary: clears this snapshot and
 * locks the engine. One engine per process.
 */
object CwSession {
    /**
     * This map's monitor also guards shown, dropped, sonEtkinlik, imhaBirakilan and lostToLock, so
     * keep every access to those inside synchronized(inboxes).
     */
    private val inboxes = HashMap<UInt, ArrayDeque<Incoming>>()
    private var dropped = 0
    @Volatile private var engineRef: Engine? = null

    // Background-grace clock. 0 = not running; otherwise elapsedRealtime deadline.
    @Volatile private var graceUntil: Long = 0L
    private val watchdog = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var graceJob: Job? = null

    // Display-only shown-line cache per contact.
    private val shown = HashMap<UInt, SatirListesi>()

    // Reading grace: once started, the session locks after GRACE_MS.
    @Volatile private var graceArmed = false

    // Incremented on every lock.
    @Volatile private var generation = 0L

    /** Grace window (seconds). */
    val graceSeconds: Int get() = (GRACE_MS / 1000).toInt()

    /** Arm the grace timer. */
    fun armGrace() { graceArmed = true }
    /** Disarm the grace timer. */
    fun disarmGrace() { graceArmed = false }
    fun graceArmed(): Boolean = graceArmed

    /** Start the grace countdown; the session locks once it runs out. */
    fun startGrace() {
        graceUntil = SystemClock.elapsedRealtime() + GRACE_MS
        // Cancel the previous countdown so only one watchdog job is ever pending and restarting
        // grace pushes the deadline out.
        graceJob?.cancel()
        graceJob = watchdog.launch {
            // Wait one second past the deadline so the elapsedRealtime check below is already true
            // when the job wakes up.
            delay(GRACE_MS + 1_000)
            // Check the deadline again. clearGrace sets graceUntil to 0, so a countdown that was
            // cleared in the meantime does not lock.
            if (graceUntil != 0L && SystemClock.elapsedRealtime() >= graceUntil) lockSession()
        }
    }
    /**
     * Both grace checks are false while graceUntil is 0, so a cleared timer counts as neither
     * active nor expired.
     */
    fun graceActive(): Boolean = graceUntil != 0L && SystemClock.elapsedRealtime() < graceUntil
    fun expiredWhileAway(): Boolean = graceUntil != 0L && SystemClock.elapsedRealtime() >= graceUntil
    fun clearGrace() {         // stop the grace countdown
        graceUntil = 0L; graceJob?.cancel(); graceJob = null
    }

    // Kişi başına son etkinlik zamanı (System.nanoTime).
    private val sonEtkinlik = HashMap<UInt, Long>()
    // İmha bırakılan kişiler.
    private val imhaBirakilan = HashSet<UInt>()

    /** Kişinin son etkinlik zamanı; yoksa 0. */
    fun sonEtkinlik(contactIndex: UInt): Long = synchronized(inboxes) { sonEtkinlik[contactIndex] ?: 0L }
    private fun etkinlikIsaretle(contactIndex: UInt) { sonEtkinlik[contactIndex] = System.nanoTime() }

    /** Kişiyi imha bırakıldı olarak işaretle. */
    fun imhaBirakildi(contactIndex: UInt) { synchronized(inboxes) { imhaBirakilan.add(contactIndex) } }
    fun imhaBirakildiMi(contactIndex: UInt): Boolean = synchronized(inboxes) { contactIndex in imhaBirakilan }

    fun engine(context: Context): Engine {
        // Fast path without the lock; engineRef is volatile, so a published engine is seen by
        // every thread.
        engineRef?.let { return it }
        return synchronized(this) {
            engineRef ?: run {
                // appCtx is only set when the engine is first created, which lets completeWipe
                // work later without a context.
                appCtx = context.applicationContext
                Engine(context.applicationContext.filesDir.absolutePath)
            }.also {
                // Hand the saved bridges to the engine before first use; a failure is not fatal.
                runCatching { BridgeStore.apply(context.applicationContext, it) }
                engineRef = it
            }
        }
    }

    /** Append incoming text messages to a contact's in-memory inbox. */
    fun enqueueText(contactIndex: UInt, messages: List<String>) {
        enqueue(contactIndex, messages.map { Incoming.Text(it) })
    }

    /** Append incoming messages to a contact's inbox, dropping the oldest beyond [INBOX_CAP]. */
    fun enqueue(contactIndex: UInt, messages: List<Incoming>) {
        if (messages.isEmpty()) return
        synchronized(inboxes) {
            val q = inboxes.getOrPut(contactIndex) { ArrayDeque() }
            q.addAll(messages)
            etkinlikIsaretle(contactIndex)
            // Example: 195 queued plus 10 new gives 205, so the 5 oldest are removed and dropped
            // grows by 5.
            while (q.size > INBOX_CAP) { q.removeFirst(); dropped++ }   // drop oldest
        }
    }

    /** Take up to n queued messages (oldest first), removing them from the inbox. */
    fun takeNext(contactIndex: UInt, n: Int): List<Incoming> = synchronized(inboxes) {
        val q = inboxes[contactIndex] ?: return emptyList()
        val out = ArrayList<Incoming>(minOf(n, q.size))
        val alinacak = minOf(n, q.size)
        for (i in 0 until alinacak) out.add(q.removeFirst())
        // Remove the emptied queue so the map holds no empty entries and unreadCount returns 0 for
        // this contact.
        if (q.isEmpty()) inboxes.remove(contactIndex)
        out
    }

    fun unreadCount(contactIndex: UInt): Int = synchronized(inboxes) { inboxes[contactIndex]?.size ?: 0 }

    /** Take+reset the dropped-oldest counter. */
    fun takeDroppedCount(): Int = synchronized(inboxes) { dropped.also { dropped = 0 } }

    /** The currently displayed lines for a contact. */
    fun shownLines(contactIndex: UInt): SatirListesi =
        synchronized(inboxes) { shown[contactIndex] } ?: SatirListesi.BOS

    /** Append newly shown lines and return the updated list. */
    fun satirEkle(contactIndex: UInt, yeni: List<ChatLine>): SatirListesi = synchronized(inboxes) {
        val ring = SatirListesi.ekle(shown[contactIndex] ?: SatirListesi.BOS, yeni)
        // Boş liste saklanmaz.
        if (ring.bosMu()) shown.remove(contactIndex) else shown[contactIndex] = ring
        if (yeni.isNotEmpty()) etkinlikIsaretle(contactIndex)          // yeni satır = etkinlik
        ring
    }

    /** Forget one contact from every session structure and clear the drawing cache. */
    fun forgetContact(contactIndex: UInt) {
        synchronized(inboxes) {
            inboxes.remove(contactIndex)
            shown.remove(contactIndex)
            sonEtkinlik.remove(contactIndex)
            imhaBirakilan.remove(contactIndex)
        }
        // Runs outside the lock; a failure while clearing the cache does not undo the forget
        // above.
        runCatching { CizimOnbellegi.temizle() }
    }

    /** Silmeyi uygula; yalnız silme başarılıysa kişi oturumdan unutulur. */
    fun kisiSilVeUnut(contactIndex: UInt, sil: () -> Unit): Result<UInt> {
        // Exceptions from sil end up in the Result, so the contact stays in the session when
        // deletion fails.
        val o = runCatching { sil() }
        if (o.isSuccess) forgetContact(contactIndex)
        return o.map { contactIndex }
    }

    /** The session's lock generation; [lockSession] increments it. */
    fun generation(): Long = generation

    /** Whether [taken] is still the current generation. */
    fun sameGeneration(taken: Long): Boolean = taken == generation

    /** Kilit yüzünden kaybedilenleri say. */
    fun noteLostToLock(n: Int) { if (n > 0) synchronized(inboxes) { lostToLock += n } }

    /** Tek seferlik not; [takeNotice] ile okununca silinir. */
    fun note(text: String) { pendingNotice = text }

    /**
     * Wipe the engine leftovers and, when a context is available, the device
     * wrapping key. Returns the warning built from whatever could not be wiped.
     */
    fun completeWipe(engine: Engine, ctx: Context? = null): String {
        val baglam = ctx?.applicationContext ?: appCtx
        // If wipeLeftovers throws, the engine's data counts as not wiped.
        val cekirdekEksik = runCatching { engine.wipeLeftovers() }.getOrElse { listOf("çekirdeğin verileri") }
        val cihazEksik = if (baglam == null)
            listOf("cihazın anahtar deposundaki sarma anahtarı (uygulama bağlamı yok)")
        else
            runCatching { MasterKeyStore.wipeMaster(baglam) }.getOrElse { listOf("cihazın anahtar deposundaki sarma anahtarı") }
        return imhaEksikUyarisi(cekirdekEksik, cihazEksik)
    }

    /** Bekleyen not. */
    @Volatile private var pendingNotice: String? = null
    /** Bekleyen not (silinmez). */
    fun peekNotice(): String? = pendingNotice
    /** Okununca silinir. */
    fun takeNotice(): String? { val n = pendingNotice; pendingNotice = null; return n }

    /**
     * Lock the session: bump the generation, stop the grace timer, stop playback,
     * lock the engine, clear the snapshot and caches, then notify [onLocked].
     */
    fun lockSession() {
        // The generation is bumped first, so work started earlier sees a mismatch in
        // sameGeneration before the data is cleared.
        synchronized(inboxes) { generation += 1L }
        clearGrace()
        disarmGrace()
        runCatching { AudioPlayback.stop() }
        // If no engine has been created yet, there is nothing to lock.
        engineRef?.lock()
        synchronized(inboxes) {
            inboxes.clear()
            shown.clear()
            dropped = 0
            sonEtkinlik.clear()
            imhaBirakilan.clear()
        }
        runCatching { CizimOnbellegi.temizle() }
        // onLocked runs last, after everything is cleared; an exception it throws is swallowed and
        // does not undo the lock.
        runCatching { onLocked?.invoke() }
    }

    /** Called after the session locks. */
    @Volatile var onLocked: (() -> Unit)? = null

    /** Application context, kept for [completeWipe]. */
    @Volatile private var appCtx: Context? = null
    /** Kilit yüzünden kaybedilenlerin sayısı. */
    @Volatile private var lostToLock = 0

    /**
     * Reads and resets under the same lock as noteLostToLock, so no increment is lost between the
     * read and the reset.
     */
    fun takeLostToLock(): Int = synchronized(inboxes) {
        val n = lostToLock
        lostToLock = 0
        n
    }
}
