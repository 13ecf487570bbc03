/*
 * Draws a clickable ad banner: a row of text and an arrow icon, inside a bordered shape with one
 * or two square corners chosen by corner, and an "ADS" tag on top. When shouldShow is false, the
 * text, border and icon stay faded until layout finds the banner wholly on screen, then fade in
 * over 500 ms. A click launches longAdAnimation on three remembered float states and passes url to
 * onClick. Those states drive the outer padding, the text weight and size, and the icon size.
 */
package dortalia.apps.dogeminer.ui.view

import dortalia.apps.dogeminer.R
import dortalia.apps.dogeminer.ui.theme.almostTransparent
import dortalia.apps.dogeminer.ui.theme.NewTextTurnedOff
import dortalia.apps.dogeminer.ui.theme.TextTurnedOff

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@Composable
fun LongAd(
    shouldShow: Boolean,
    text: String,
    url: String,
    corner: CornerEnum,
    onClick: (String) -> Unit,
) {
    // Seeded from shouldShow only on first composition, because remember keeps the value, so a
    // later change of shouldShow does not reset it; after that only the positioning callback below
    // writes it.
    var isFullyVisible = remember { mutableStateOf(value = shouldShow) }

    val backTransitionColor by animateColorAsState(
        targetValue = if (isFullyVisible.value) almostTransparent else almostTransparent,
        animationSpec = tween(durationMillis = 500)
    )

    // Each fade runs 500 ms toward its visible colour when isFullyVisible is true, and toward
    // almostTransparent or zero alpha when false, so text, border, tag and arrow change together.
    val textTransitionColor by animateColorAsState(
        targetValue = if (isFullyVisible.value) NewTextTurnedOff else almostTransparent,
        animationSpec = tween(durationMillis = 500)
    )

    val borderTransitionColor by animateColorAsState(
        targetValue = if (isFullyVisible.value) TextTurnedOff else almostTransparent,
        animationSpec = tween(durationMillis = 500)
    )

    val imageAlpha by animateFloatAsState(
        targetValue = if (isFullyVisible.value) 1f else 0f,
        animationSpec = tween(durationMillis = 500)
    )

    // Border and background get the same shape in each case, so the outline follows the fill; TOP
    // squares the top-start corner, BOTTOM the bottom-start corner and BOTTOM_BOTH both bottom
    // corners.
    val backModifier = when (corner) {
        CornerEnum.TOP -> {
            Modifier
                .border(
                    width = 1.dp,
                    color = borderTransitionColor,
                    shape = RoundedCornerShape(
                        bottomStart = 16.dp,
                        bottomEnd = 16.dp,
                        topStart = 0.dp,
                        topEnd = 16.dp
                    )
                )
                .background(
                    color = backTransitionColor,
                    shape = RoundedCornerShape(
                    bottomStart = 16.dp,
                    bottomEnd = 16.dp,
                    topStart = 0.dp,
                    topEnd = 16.dp
                ))
        }

        CornerEnum.BOTTOM -> {
            Modifier
                .border(
                    width = 1.dp,
                    color = borderTransitionColor,
                    shape = RoundedCornerShape(
                        bottomEnd = 16.dp,
                        bottomStart = 0.dp,
                        topStart = 16.dp,
                        topEnd = 16.dp
                    )
                )
                .background(
                    color = backTransitionColor, shape = RoundedCornerShape(
                    bottomEnd = 16.dp,
                    bottomStart = 0.dp,
                    topStart = 16.dp,
                    topEnd = 16.dp
                ))
        }

        CornerEnum.BOTTOM_BOTH -> {
            Modifier
                .border(
                    width = 1.dp,
                    color = borderTransitionColor,
                    shape = RoundedCornerShape(
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp,
                        topEnd = 16.dp, topStart = 16.dp
                    )
                )
                .background(
                    color = backTransitionColor, shape = RoundedCornerShape(
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp,
                    topEnd = 16.dp, topStart = 16.dp
                ))
        }
    }

    // These start at 0, which gives the default layout, and within this composable change only
    // through longAdAnimation, which receives them on click.
    val currentPadding = remember { mutableStateOf(0f) }
    val currentSize = remember { mutableStateOf(0f) }
    val currentImageSize = remember { mutableStateOf(0f) }

    val sizeTransition by animateFloatAsState(
        targetValue = currentPadding.value,
        animationSpec = tween(400, easing = FastOutSlowInEasing)
    )

    val textTransition by animateFloatAsState(
        targetValue = currentSize.value,
        animationSpec = tween(400, easing = FastOutSlowInEasing)
    )

    val imageTransition by animateFloatAsState(
        targetValue = currentImageSize.value,
        animationSpec = tween(400, easing = FastOutSlowInEasing)
    )

    val configuration = LocalConfiguration.current

    // With shouldShow true no callback is attached, so the flag keeps its last value.
    val modifier = if (shouldShow) {
        Modifier
    } else {
        // Marks the ad as fully visible once it lies entirely within the screen bounds
        Modifier.onGloballyPositioned { coordinates ->
            if (!shouldShow) {
                // Size and root position are in pixels, so the screen dimensions, given in dp, go
                // through toPx before the comparison.
                val size = coordinates.size
                val viewWidth = size.width
                val viewHeight = size.height
                val (xPosition, yPosition) = coordinates.positionInRoot()
                val screenWidth = configuration.screenWidthDp.toPx
                val screenHeight = configuration.screenHeightDp.toPx
                // Written each time the layout is positioned, so the ad can fade out again when it
                // moves partly off screen. For example, a 200 px view at y 1700 on a 1920 px
                // screen ends at 1900 and counts as visible; at y 1800 it ends at 2000 and does
                // not.
                isFullyVisible.value =
                    (xPosition >= 0 && yPosition >= 0 && xPosition + viewWidth <= screenWidth && yPosition + viewHeight <= screenHeight)
            }
        }
    }

    // The callback comes before padding in the chain, so the checked bounds include the animated
    // padding; a sizeTransition of 30 gives 30 dp at the sides and 10 dp at top and bottom.
    val paddingMod = modifier
        .fillMaxWidth()
        .padding(
            horizontal = sizeTransition.dp,
            vertical = (sizeTransition / 3).dp
        )

    // Remembered so that one interaction source lasts across recompositions; with indication null,
    // a press shows no visual feedback.
    val source = remember { MutableInteractionSource() }

    Box(modifier = paddingMod) {

        val backMod = backModifier
            .fillMaxWidth()
            .padding(
                horizontal = 0.dp,
                vertical = 0.dp
            )

        val updatedBackMod = backMod.clickable(
            interactionSource = source,
            indication = null
        ) {
            // onClick gets url at once, without waiting for the launched animation to finish.
            MainScope().launch {
                longAdAnimation(currentPadding, currentSize, currentImageSize)
            }
            onClick.invoke(url)
        }

        Box(modifier = updatedBackMod) {
            // The two padding calls add up to 24 dp at the sides and 32 dp at top and bottom.
            Row(
                modifier = Modifier
                    .padding(24.dp)
                    .padding(horizontal = 0.dp, vertical = 8.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The weight drops from 0.7 by a tenth of textTransition, so 2 gives 0.5; Compose
                // rejects a weight of zero or less, so textTransition must stay below 7.
                Text(
                    text = text,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight((0.7f - (textTransition / 10f))),
                    color = textTransitionColor,
                    fontSize = 16.sp
                )
                // The arrow is 12 by 16 dp minus imageTransition on each side, so 4 gives 8 by 12
                // dp.
                Image(
                    painter = painterResource(id = R.drawable.ep_arrow_up_bold),
                    contentDescription = "",
                    modifier = Modifier.size(
                        width = (12 - imageTransition).dp,
                        height = (16 - imageTransition).dp
                    ),
                    contentScale = ContentScale.FillWidth,
                    alpha = imageAlpha,
                )
            }
            // The tag is laid over the row at top-start and uses the border colour, so it fades
            // with the frame; its size falls from 16 sp by textTransition.
            Text(
                text = "ADS",
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 10.dp, top = 10.dp),
                color = borderTransitionColor,
                fontSize = (16 - textTransition).sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

