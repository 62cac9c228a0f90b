package app.gardelin

/** Uygulama ekranları (durum + index taşıyan basit "navigation"). */
sealed interface Screen {
    data object Health : Screen
    data object Pair : Screen
    /**
     * The index type is UInt here but UByte for Group.
     */
    data class Chat(val index: UInt) : Screen
    /** Grup ekranı; [sayfa] hangi sayfanın açık olduğunu belirtir. */
    data class Group(val index: UByte, val sayfa: GrupSayfasi = GrupSayfasi.SOHBET) : Screen
    data object Contacts : Screen
    /** Bir kişinin ayar ekranı. */
    data class ContactSettings(val index: UInt) : Screen
    data object Settings : Screen
}
