package app.gardelin

import androidx.compose.ui.graphics.Color

// Sohbet ekranlarının koyu renkleri.
val chatBg = Color(0xFF0F1419)
val topBarBg = Color(0xFF1B2229)
val bubbleText = Color(0xFFE6E9ED)
/**
 * Muted tone for status and secondary rows, set apart from bubbleText.
 */
val bubbleMuted = Color(0xFF8A949E)

/** Balon zeminleri: benim satırlarım ve karşı tarafınkiler. */
val bubbleMine = Color(0xFF1F4D3A)
val bubbleTheirs = Color(0xFF232B33)
