/*
 * Draws the withdrawal page from WithdrawalViewModel's LiveData, observed as Compose state so the
 * page recomposes when any of it changes. Taps on the back row, the withdraw button and the
 * partner tile each launch a coroutine that calls a named function with the navigation controller,
 * view model or remembered state it needs. Remembered targets drive animated padding, font size
 * and scale, and the animations follow any change to those targets. A new transaction list can set
 * off a one-time blink of the newest promocode.
 */
package dortalia.apps.dogeminer.ui.view

import dortalia.apps.dogeminer.R
import dortalia.apps.dogeminer.ui.theme.BGWhite
import dortalia.apps.dogeminer.ui.theme.DarkBG
import dortalia.apps.dogeminer.ui.theme.NewGradientBG1
import dortalia.apps.dogeminer.ui.theme.NewGradientBG2
import dortalia.apps.dogeminer.ui.theme.NewTextTurnedOff
import dortalia.apps.dogeminer.ui.theme.NewViolet
import dortalia.apps.dogeminer.ui.theme.TextBG
import dortalia.apps.dogeminer.ui.theme.TextBlack
import dortalia.apps.dogeminer.ui.theme.TextLight
import dortalia.apps.dogeminer.ui.theme.TextTurnedOff
import dortalia.apps.dogeminer.ui.theme.almostTransparent
import dortalia.apps.dogeminer.ui.theme.novaFamily
import dortalia.apps.dogeminer.viewmodel.WithdrawalViewModel
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import java.text.SimpleDateFormat
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

// Withdrawal screen: the balance, the withdraw button, the partner tile and the promocodes.
@Composable
fun WithdrawalScreen(navController: NavController, viewModel: WithdrawalViewModel) {
    val uriHandler = LocalUriHandler.current
    // Without an initial value, each of these is null until its LiveData is set.
    val balance = viewModel.balanceBTC.observeAsState()
    val endPercentage = viewModel.endPercentage.observeAsState()
    val estimatedTime = viewModel.estimatedTime.observeAsState()
    val canWithdraw = viewModel.canWithdraw.observeAsState()
    val config = viewModel.config.observeAsState()
    // With "" as the initial value, partnerUrl is never null, even before the view model sets it.
    val partnerUrl = viewModel.partnerUrl.observeAsState("")
    val transactions = viewModel.transactionList.observeAsState()
    val hasPopBacked = remember { mutableStateOf(false) }
    // Starts true, so the effect below does nothing on first composition; it blinks only after
    // this flag has been set false, and the flag is passed to the withdraw button's function.
    val hasShownFirstWithdrawal = remember { mutableStateOf(true) }
    // While false, the first promocode row is drawn in almostTransparent; true shows it in violet.
    val isTheLastOne = remember { mutableStateOf(true) }
    // Targets for the animations below: padding and font reduction start at 0, the partner tile's
    // scale at 1.
    val paddingValue = remember { mutableStateOf(0f) }
    val fontPaddingValue = remember { mutableStateOf(0f) }
    val imageSize = remember { mutableStateOf(1f) }
    // Each animated value eases toward its target over 200 or 300 milliseconds whenever the target
    // changes.
    val animatedPadding = animateFloatAsState(targetValue = paddingValue.value, animationSpec = tween(200))
    val animatedFontPadding = animateFloatAsState(targetValue = fontPaddingValue.value, animationSpec = tween(200))
    val animatedImageSize = animateFloatAsState(targetValue = imageSize.value, animationSpec = tween(300))
    val gradient = Brush.horizontalGradient(listOf(NewGradientBG1, NewGradientBG2))

    // The newest promocode blinks once when it arrives after a withdrawal
    LaunchedEffect(transactions.value) {
        // The effect is keyed on the list, so a new list restarts it and cancels a blink in
        // progress; setting the flag true afterwards keeps one withdrawal to one blink.
        if (!hasShownFirstWithdrawal.value) {
            longWithdrawalLastOneBlink(isTheLastOne)
            hasShownFirstWithdrawal.value = true
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(BGWhite).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().background(gradient).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // indication = null removes the ripple; MainScope runs withdrawalScreenPopBack on the
            // main thread with the controller and the hasPopBacked flag.
            Row(modifier = Modifier.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                MainScope().launch { withdrawalScreenPopBack(navController, hasPopBacked) }
            }, verticalAlignment = Alignment.CenterVertically) {
                Image(painter = painterResource(id = R.drawable.ep_arrow_up_bold), contentDescription = "", modifier = Modifier.size(16.dp).rotate(-90f))
                Text(text = "Back", color = TextBlack, fontSize = 16.sp, fontFamily = novaFamily, modifier = Modifier.padding(start = 6.dp))
            }
            Text(text = "Withdrawal", color = TextBlack, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = novaFamily)
        }
        Box {
            // Modifier order matters: the outer horizontal padding insets the border from the
            // screen edge, and the padding after border spaces the text inside it.
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).border(1.dp, TextTurnedOff, RoundedCornerShape(16.dp)).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = "Your Balance", color = TextBG, fontSize = 20.sp, fontFamily = novaFamily)
                // A balance not yet loaded shows as 0.
                Text(text = getBalanceText(balance.value ?: 0f), color = NewViolet, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = novaFamily)
            }
            // Box places children at the top start by default, so the ring overlaps the card's
            // top-left corner, 8dp in from the start.
            CircleProgressBar(endPercentage.value, Modifier.padding(start = 8.dp))
        }
        // A canWithdraw that is null or false shows the remaining time.
        Text(
            text = if (canWithdraw.value == true) "You can make withdrawal" else "${formatClockEstimatedTime(estimatedTime.value)} left before withdrawal",
            color = TextBG, fontSize = 16.sp, fontFamily = novaFamily
        )
        Box(modifier = Modifier.width(300.dp).height(48.dp)) {
            // Larger animated padding shrinks the visible button inside the fixed 300 by 48 dp
            // box; the active background is used only when canWithdraw is exactly true.
            Row(modifier = Modifier.padding(animatedPadding.value.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                MainScope().launch {
                    withdrawalScreenFirstWithdrawalPadding(hasShownFirstWithdrawal, viewModel, paddingValue, fontPaddingValue)
                }
            }.align(Alignment.Center).paint(painter = painterResource(if (canWithdraw.value == true) R.drawable.button_bg_active else R.drawable.button_bg), contentScale = ContentScale.FillWidth).fillMaxWidth(),
                horizontalArrangement = Arrangement.Center) {
                // The size drops by the animated reduction; a target of 2 eases the label from
                // 20sp to 18sp over 200 ms.
                Text(text = "Withdraw", modifier = Modifier.align(Alignment.CenterVertically), color = if (canWithdraw.value == true) BGWhite else NewTextTurnedOff, fontSize = (20f - animatedFontPadding.value).sp, fontWeight = FontWeight.Bold)
            }
        }
        // scale comes before the background, so the dark rounded tile itself is drawn at the
        // animated size.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).scale(animatedImageSize.value)
                .background(DarkBG, RoundedCornerShape(16.dp))
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                    // A tap passes the URI handler, the scale target and the observed partnerUrl
                    // to withdrawalScreenImageOpen.
                    MainScope().launch { withdrawalScreenImageOpen(uriHandler, imageSize, partnerUrl) }
                }.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // A config not yet loaded leaves the tile's title empty.
            Text(text = config.value?.partnerName ?: "", color = TextLight, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = novaFamily)
        }
        Text(text = "Your promocodes", color = TextBG, fontSize = 20.sp, fontFamily = novaFamily)
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // No rows appear until the list is loaded, and an empty list shows only the heading.
            transactions.value?.forEachIndexed { index, transaction ->
                Row(
                    modifier = Modifier.fillMaxWidth().border(1.dp, TextTurnedOff, RoundedCornerShape(16.dp)).padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Only index 0 can be hidden, and only while isTheLastOne is false.
                    Text(text = transaction.promocode, color = if (index == 0 && !isTheLastOne.value) almostTransparent else NewViolet, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // A transaction without a creation time shows an empty date.
                    Text(text = transaction.creationTime?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(it) } ?: "", color = NewTextTurnedOff, fontSize = 14.sp)
                }
            }
        }
    }
}
