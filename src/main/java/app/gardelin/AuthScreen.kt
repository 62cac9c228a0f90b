package app.gardelin

/** Which authentication screen is being shown. */
enum class AuthScreen { CREATE, RESET, UNLOCK }
