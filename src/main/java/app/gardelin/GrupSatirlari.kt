/*
 * Keeps chat lines per group in a map keyed by a UByte group id, and offers `ekle` as its only way
 * to add lines, which goes through SatirListesi.ekle. Reading an unknown group gives
 * SatirListesi.BOS instead of null. `degistir` changes only groups that already exist, and `unut`
 * and `hepsiniUnut` drop one group or all of them. The deprecated members exist only to turn other
 * write forms into compile errors.
 */
package app.gardelin

/**
 * Grup-id'ye göre kırpmalı mesaj tamponu. Haritaya yazmanın tek yolu `ekle`.
 */
class GrupSatirlari(private val harita:MutableMap<UByte,SatirListesi>){
    /** Bilmiyorsa BOŞ döner — ASLA sahte üretmez. */
    operator fun get(gi:UByte):SatirListesi=harita[gi]?:SatirListesi.BOS

    fun ekle(gi:UByte,satir:ChatLine){
        // An absent group starts from BOS, so the first line added creates the group's entry.
        harita[gi]=SatirListesi.ekle(harita[gi]?:SatirListesi.BOS,listOf(satir))
    }

    fun degistir(gi:UByte,eski:ChatLine,yeni:ChatLine){
        // Replacing a line in an unknown group does nothing and never creates an entry.
        val mevcut=harita[gi]?:return
        harita[gi]=SatirListesi.degistir(mevcut,eski,yeni)
    }

    fun unut(gi:UByte){harita.remove(gi)}
    fun hepsiniUnut(){harita.clear()}
    val grupSayisi:Int get()=harita.size

    /**
     * Aşağıdaki üyeler aynı adlı uzantı işlevlerini gölgeler; ERROR düzeyindeki kullanımdan
     * kaldırma, `ekle` dışındaki her yazma girişimini derlemede durdurur.
     */
    @Suppress("unused")
    @Deprecated(
        message = "Grup tamponuna YAZMANIN tek yolu `ekle`. `[gi] = ...` kırpmayı atlar ⇒ tampon sınırsız büyür (OOM). Bu üye yalnız aynı adlı bir UZANTI operatörünün yazılabilmesini engellemek için var.",
        level=DeprecationLevel.ERROR,
    )
    /**
     * The generic `T` makes an assignment of any value type resolve to this member.
     */
    operator fun <T>set(gi:UByte,satirlar:T):Unit=throw UnsupportedOperationException()

    @Suppress("unused")
    @Deprecated(
        message = "Grup tamponuna YAZMANIN tek yolu `ekle`. `+=` kırpmayı atlar.",
        level=DeprecationLevel.ERROR,
    )
    operator fun <T>plusAssign(satirlar:T):Unit=throw UnsupportedOperationException()

    @Suppress("unused")
    @Deprecated(
        message = "Grup tamponuna YAZMANIN tek yolu `ekle`.",
        level=DeprecationLevel.ERROR,
    )
    fun <T>put(gi:UByte,satirlar:T):Unit=throw UnsupportedOperationException()

    @Suppress("unused")
    @Deprecated(
        message = "Grup tamponuna YAZMANIN tek yolu `ekle`.",
        level=DeprecationLevel.ERROR,
    )
    fun <T>putAll(kayitlar:T):Unit=throw UnsupportedOperationException()

    @Suppress("unused")
    @Deprecated(
        message = "Grup tamponuna YAZMANIN tek yolu `ekle`.",
        level=DeprecationLevel.ERROR,
    )
    fun <T>getOrPut(gi:UByte,varsayilan:T):Unit=throw UnsupportedOperationException()
}
