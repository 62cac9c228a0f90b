package app.gardelin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine

/**
 * Tek yoklama turu: motor kutusunda biriken ve yoklamadan gelen öğeler kişinin oturum
 * kutusuna girer; girdiyse [teslim] çağrılır. Tur sürerken oturum kilitlendiyse öğeler
 * kutuya girmez, kilide kaybedilen sayılır. Vekil imhasında kalıntılar silinir.
 */
internal suspend fun pollOnce(engine: Engine, contactIndex: UInt, teslim: () -> Unit): PollOutcome =
    withContext(Dispatchers.IO) {
        val kusak = CwSession.generation()
        val gelen = ArrayList<Incoming>()
        val hasat = hasat(engine, contactIndex, gelen)
        when {
            hasat.wiped -> {
                val eksik = CwSession.completeWipe(engine)
                if (eksik.isNotEmpty()) CwSession.note("VEKİL İMHA KOMUTU GELDİ. $eksik")
                PollOutcome(wiped = true)
            }
            !CwSession.sameGeneration(kusak) -> {
                CwSession.noteLostToLock(gelen.size)
                PollOutcome(lockedMidPoll = true)
            }
            else -> {
                CwSession.enqueue(contactIndex, gelen)
                if (gelen.isNotEmpty()) teslim()
                PollOutcome(
                    newCount = gelen.size,
                    mediaDropped = hasat.mediaDropped,
                    bufferDropped = CwSession.takeDroppedCount(),
                    persistFailed = hasat.persistFailed,
                    channelMaybeDesynced = hasat.channelMaybeDesynced,
                    error = hasat.error,
                )
            }
        }
    }

/** Motorun kişi kutusunu boşaltır, sonra yoklar; gelenler [gelen]'e sırayla eklenir. */
private fun hasat(engine: Engine, contactIndex: UInt, gelen: MutableList<Incoming>): PollHarvest =
    runCatching {
        // Arka planda motor kutusuna düşenler yoklamadan gelenlerden eskidir.
        gelen += engine.drainInbox(contactIndex.toUByte()).map { Incoming.Text(it) }
        gelen += engine.drainInboxMedia(contactIndex.toUByte()).map { Incoming.Media(it.mime, it.bytes) }
        val r = engine.pollMessages()
        gelen += r.messages.map { Incoming.Text(it) }
        gelen += r.media.map { Incoming.Media(it.mime, it.bytes) }
        PollHarvest(r.wipedByDeputy, r.mediaDropped, null, r.persistFailed, r.channelMaybeDesynced)
    }.getOrElse { PollHarvest(false, 0u, error = it.cwMesaj()) }
