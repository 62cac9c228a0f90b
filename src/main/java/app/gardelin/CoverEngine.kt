package app.gardelin

/** Engines the cover can run. */
enum class CoverEngine { GALLERY, LIST, CLOCK, ALARM, STOPWATCH, CALC, CONVERTER, G2048, MINES, MEMORY, XOX, DICE, COLOR}
