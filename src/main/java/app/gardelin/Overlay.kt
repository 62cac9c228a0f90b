package app.gardelin

/** Hangi katmanın üstte olduğu. */
internal sealed interface Overlay {
    data object None : Overlay

    /** Yardımcının kartını tara. */
    data class ScanDeputy(val contactIndex: UInt) : Overlay

    /** Davet kartını tara. */
    data object ScanInvite : Overlay

    /** Röle kartını tara. */
    data object ScanRelay : Overlay
}
