package app.gardelin

import kotlin.reflect.KProperty

/** Notu [Gezinme] üzerinden okuyan ve yazan özellik delegesi. */
class NotDelegesi(private val gez: Gezinme) {
    /**
     * There is no backing field; every read and write goes straight to [gez].
     */
    operator fun getValue(sahip: Any?, ozellik: KProperty<*>): String = gez.not
    operator fun setValue(sahip: Any?, ozellik: KProperty<*>, deger: String) = gez.notla(deger)

    /** Notu [mesaj] yapar: `log("...")`. */
    operator fun invoke(mesaj: String) = gez.notla(mesaj)
}
