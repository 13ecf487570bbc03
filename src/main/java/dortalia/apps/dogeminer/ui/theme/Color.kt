/*
 * Colours shared by the screens as ARGB literals; WithdrawalScreen draws a promocode in
 * almostTransparent to hide it while it blinks.
 */
package dortalia.apps.dogeminer.ui.theme

import androidx.compose.ui.graphics.Color

val BGWhite = Color(0xFFFFFFFF)
val DarkBG = Color(0xFF1E1B2E)
val NewGradientBG1 = Color(0xFFF7D774)
val NewGradientBG2 = Color(0xFFF2A93B)
val NewViolet = Color(0xFF7B4DFF)
val AnimgTextBG = Color(0xFF2EBD59)
val NewTextTurnedOff = Color(0xFF7A7A8C)
val TextTurnedOff = Color(0xFF9E9EB0)
val TextLight = Color(0xFFFFFFFF)
val TextBlack = Color(0xFF1A1A1A)
val TextBG = Color(0xFF2B2B3A)
val almostTransparent = Color(0x0A000000)
