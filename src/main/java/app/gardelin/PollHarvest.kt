package app.gardelin

/** Tek bir yoklamanın hasadı. */
internal data class PollHarvest(
    val wiped: Boolean,
    /** Kaç yarım-medya düştü. */
    val mediaDropped: UInt,
    val error: String? = null,
    val persistFailed: Boolean = false,
    val channelMaybeDesynced: Boolean = false,
)
