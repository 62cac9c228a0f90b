package app.gardelin

/** Şiddet düzeyi: INFO < WARN < HIGH. */
enum class Severity { INFO, WARN, HIGH }
