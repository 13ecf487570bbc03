/*
 * One font family built from the bundled nova font resource.
 */
package dortalia.apps.dogeminer.ui.theme

import dortalia.apps.dogeminer.R
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily

val novaFamily = FontFamily(Font(R.font.nova))
