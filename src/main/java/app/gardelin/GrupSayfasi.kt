/*
 * Names three pages, SOHBET, UYELER and AYARLAR, in this fixed order.
 */
package app.gardelin

enum class GrupSayfasi { SOHBET, UYELER, AYARLAR }
