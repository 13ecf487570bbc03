/*
 * Builds the main dashboard as one composable that reads every value from MainViewModel's LiveData
 * through observeAsState and turns those values into texts, images, colours and enabled flags.
 * Taps go back to the view model: the server switch calls turnOnServer, the boost tiles call
 * boostRewardClick when isOnline is true and showToast otherwise, and the withdrawal button
 * navigates to the withdrawal route. Visual feedback lives in remembered mutable states that hold
 * target sizes, colours and paddings. animate*AsState turns each target into a tween, while
 * LaunchedEffect loops or click coroutines change the targets over time. Many reads use !!, so the
 * boolean flags must already hold values when the screen first composes.
 */
package dortalia.apps.dogeminer.ui.view

import dortalia.apps.dogeminer.R
import dortalia.apps.dogeminer.data.model.REWARDED_AD_TYPE
import dortalia.apps.dogeminer.data.model.Screen
import dortalia.apps.dogeminer.ui.theme.AnimgTextBG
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
import dortalia.apps.dogeminer.ui.theme.novaFamily
import dortalia.apps.dogeminer.viewmodel.MainViewModel
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Main dashboard: the server switch, the bonus boosts, the balance and the
// withdrawal button, together with their animations.
@Composable
fun MainScreen(navController: NavController, viewModel: MainViewModel, onLaunch: () -> Unit) {
    // The constant key makes onLaunch run once when MainScreen enters composition, not on every
    // recomposition; it runs again only if the screen leaves composition and comes back.
    LaunchedEffect(true) {
        onLaunch()
    }
    // The handler is passed down to DynamicAds, which gets it together with the bonus list.
    val uriHandler = LocalUriHandler.current

    // Each observeAsState subscribes while this composable is in composition and triggers a
    // recomposition on every emission; without an initial value each State holds null until its
    // LiveData first emits.
    val bonusList = viewModel.listBonuses.observeAsState()
    val permanentBoost = viewModel.permanentBoost.observeAsState()
    val generalBoost = viewModel.generalBoost.observeAsState()
    val hourBoost = viewModel.hourlyBoost.observeAsState()
    val hour24Boost = viewModel.hourly24Boost.observeAsState()
    val balance = viewModel.balance.observeAsState()
    val endSumPercentage = viewModel.endSumPercentage.observeAsState()
    val isServerTurnedOn = viewModel.isServerTurnedOn.observeAsState()
    val canAccessWithdrawal = viewModel.canAccessWithdrawal.observeAsState()
    val canWithdraw = viewModel.canWithdraw.observeAsState()
    val isUsingGeneralBoost = viewModel.isUsingGeneralBoost.observeAsState()
    val isUsingPermanentBoost = viewModel.isUsingPermanentBoost.observeAsState()
    val isUsingHourlyBoost = viewModel.isUsingHourlyBoost.observeAsState()
    val isUsingHourly24Boost = viewModel.isUsingHourly24Boost.observeAsState()
    // While this flag is true, every boost tile's clickable is disabled, so taps are ignored
    // during an ad.
    val isShowingAds = viewModel.isPlayingAd.observeAsState()
    val currentHour24Time = viewModel.currentHour24Time.observeAsState()
    val currentHourTime = viewModel.currentHourTime.observeAsState()
    // The header subtitle and the note under the balance both pass this value, which may be null,
    // to formatClockEstimatedTime.
    val estimatedEndTime = viewModel.estimatedEndTime.observeAsState()
    // The header strip, the boost band behind the server switch and DynamicAds all use this one
    // gradient brush.
    val dougeGradient = Brush.horizontalGradient(
        listOf(
            NewGradientBG1,
            NewGradientBG2
        )
    )
    // These remembered states are animation targets, not drawn values: code below writes them, and
    // the animate*AsState calls further down interpolate toward them. The initial numbers are the
    // resting sizes in dp (sp for the balance), and the bounce code always restores these same
    // numbers.
    val purpleColor = remember { mutableStateOf(NewViolet) }
    val transparentColor = remember { mutableStateOf(Color.Transparent) }
    val balanceSize = remember { mutableStateOf(24f) }
    val permanentBoostSize = remember { mutableStateOf(56f) }
    val generalBoostSize = remember { mutableStateOf(56f) }
    val serverSize = remember { mutableStateOf(120f) }
    val hourlyBoostSize = remember { mutableStateOf(36f) }
    val hourly24BoostSize = remember { mutableStateOf(40f) }
    // Only the zero/non-zero change of this flag restarts the pulse effect below; other balance
    // changes leave it running.
    val balanceIsZero = balance.value == 0f

    // Pulses the server switch while the balance is still zero
    LaunchedEffect(balanceIsZero) {
        // The loop reads the State on each pass, so it stops after the current cycle once the
        // balance stops being exactly 0f. A null balance also ends it, because null == 0f is
        // false. Each half-step waits 300 ms, which matches the 300 ms tween on serverSize, so the
        // switch grows to 124 and shrinks to 120 in an even rhythm.
        while (balance.value == 0f) {
            serverSize.value = 124f
            delay(300L)
            serverSize.value = 120f
            delay(300L)
        }
    }

    // Highlights the balance for a moment whenever it changes
    LaunchedEffect(balance.value) {
        // purpleColor drives the balance digits and transparentColor drives the "+" sign, so
        // during the 600 ms window both take AnimgTextBG. The "+" fades in and the text grows from
        // 24 to 26 sp. Both then animate back over 300 ms.
        purpleColor.value = AnimgTextBG
        transparentColor.value = AnimgTextBG
        balanceSize.value = 26f
        delay(600L)
        purpleColor.value = NewViolet
        transparentColor.value = Color.Transparent
        balanceSize.value = 24f
    }
    // Target padding in dp around the withdrawal button; the button shrinks inward as this grows.
    val paddingValue = remember { mutableStateOf(0f) }
    val animatedPadding = animateFloatAsState(
        targetValue = paddingValue.value,
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing)
    )
    val bottomPaddingValue = remember { mutableStateOf(0f) }
    // Its value is subtracted from the 20 sp label size, so a target of 4f turns the label into 16
    // sp at the peak of a pulse.
    val animatedFontPadding = animateFloatAsState(
        targetValue = bottomPaddingValue.value,
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing)
    )

    // Makes the withdrawal button pulse while a withdrawal is possible
    LaunchedEffect(canWithdraw.value) {
        // Keyed on canWithdraw, so the effect restarts whenever the flag changes, and the loop
        // ends within one cycle once it turns false. One cycle takes 1 s: the padding goes to 6 dp
        // and the font to 16 sp, then both return to 6 dp of padding and 20 sp.
        while (canWithdraw.value!!) {
            paddingValue.value = 6f
            bottomPaddingValue.value = 4f
            delay(500L)
            paddingValue.value = 0f
            bottomPaddingValue.value = 0f
            delay(500L)
        }
    }

    // Colour of the balance digits: it rests at NewViolet and moves to AnimgTextBG during a
    // highlight.
    val textColor: State<Color> = animateColorAsState(
        targetValue = purpleColor.value,
        animationSpec = tween(durationMillis = 300)
    )

    // Colour of the "+" before the balance: it is transparent at rest, so the sign shows only
    // during a highlight.
    val frontBalanceTextColor: State<Color> = animateColorAsState(
        targetValue = transparentColor.value,
        animationSpec = tween(durationMillis = 300)
    )
    // The remaining animate*AsState calls all use a 300 ms tween, which equals the hold time in
    // the click bounces, so each bounce reaches its peak before it starts back.
    val animatedBalanceSize = animateFloatAsState(
        targetValue = balanceSize.value,
        animationSpec = tween(durationMillis = 300)
    )
    val animatedPermanentBoostSize = animateFloatAsState(
        targetValue = permanentBoostSize.value,
        animationSpec = tween(durationMillis = 300)
    )
    val animatedGeneralBoostSize = animateFloatAsState(
        targetValue = generalBoostSize.value,
        animationSpec = tween(durationMillis = 300)
    )
    val animatedServerSize = animateFloatAsState(
        targetValue = serverSize.value,
        animationSpec = tween(durationMillis = 300)
    )
    val animatedHourlyBoostSize = animateFloatAsState(
        targetValue = hourlyBoostSize.value,
        animationSpec = tween(durationMillis = 300)
    )
    val animatedHourly24BoostSize = animateFloatAsState(
        targetValue = hourly24BoostSize.value,
        animationSpec = tween(durationMillis = 300)
    )

    Column (
        modifier = Modifier.fillMaxWidth()
    ) {
        Row (
            modifier = Modifier.fillMaxWidth().background(dougeGradient)
        ) {
            // The status texts take 80% of the width, and the server icon sits in the remaining
            // space.
            Row(modifier = Modifier.padding(horizontal = 16.dp)) {
                Column(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(top = 16.dp, bottom = 16.dp)
                        .fillMaxWidth(0.8f),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Example: server off gives "To get started" whatever canWithdraw holds;
                    // server on with canWithdraw true gives "Congratulations!"; server on with
                    // canWithdraw false gives "Mining in progress".
                    val statusTitleText = when (!isServerTurnedOn.value!!) {
                        true -> {
                            "To get started"
                        }

                        else -> {
                            if (canWithdraw.value!!) {
                                "Congratulations!"
                            } else {
                                "Mining in progress"
                            }

                        }
                    }
                    Text(text = statusTitleText, modifier = Modifier.align(Alignment.Start), color = TextBlack, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = novaFamily)
                    // Same three cases as the title. Only the "Mining in progress" case shows the
                    // remaining time.
                    val statusSubtitleText = when (!isServerTurnedOn.value!!) {
                        true -> {
                            "Connect to the server to start mining"
                        }

                        else -> {
                            if (canWithdraw.value!!) {
                                "Press withdrawals button"
                            } else {
                                "${formatClockEstimatedTime(estimatedEndTime.value)} left before withdrawal"
                            }

                        }
                    }
                    Text(text = statusSubtitleText, modifier = Modifier.align(Alignment.Start), color = TextBlack, fontSize = 16.sp, fontFamily = novaFamily)
                }

                // The header icon switches between the idle and active drawables based on
                // isServerTurnedOn.
                Image(
                    painter = painterResource(
                        id = if (!isServerTurnedOn.value!!) (R.drawable.server) else (R.drawable.server_active)
                    ),
                    contentDescription = "",
                    modifier = Modifier.size(52.dp).align(Alignment.CenterVertically)
                )
            }
        }
        Column (
            modifier = Modifier.background(color = BGWhite)
        ) {
            Box(modifier = Modifier.fillMaxWidth()) {
                Box(modifier = Modifier.background(Color.Transparent)) {
                }
                // The boost row is padded 32 dp from the top, and the server column is aligned
                // TopCenter in the same Box. The switch therefore overlaps the top edge of the
                // dark row, and the 120 x 150 dp Spacer between the two boost columns leaves room
                // for it.
                Box(modifier = Modifier.fillMaxWidth().background(dougeGradient)) {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 32.dp)) {
                        // Only the top corners are rounded, so the dark panel reads as a tab on
                        // top of the white area below.
                        Row(modifier = Modifier.background(DarkBG, RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)).fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
                            val interactionSource = remember {
                                MutableInteractionSource()
                            }
                            // indication = null removes the ripple, and the size bounce launched
                            // in the handler is the only tap feedback. The 68 dp Box around the
                            // image matches the bounce peak, so the layout does not move while the
                            // image grows.
                            Column(modifier = Modifier.align(Alignment.CenterVertically).padding(top = 4.dp, bottom = 20.dp).clickable (enabled = !isShowingAds.value!!, interactionSource = interactionSource, indication = null) {
                                // The bounce runs in its own coroutine, so it plays whether or not
                                // the online check below passes; during the 300 ms hold the image
                                // is drawn at 68 dp.
                                MainScope().launch {
                                    permanentBoostSize.value = 68f
                                    delay(300L)
                                    permanentBoostSize.value = 56f
                                }
                                if (viewModel.isOnline()) {
                                    viewModel.boostRewardClick(REWARDED_AD_TYPE.PERMANENT)
                                } else {
                                    viewModel.showToast("Please turn on Internet")
                                }
                            }, horizontalAlignment = Alignment.CenterHorizontally) {
                                Box(modifier = Modifier.size(68.dp)){
                                    Image(
                                        painter = painterResource(id = if (isUsingPermanentBoost.value!!) {
                                            R.drawable.permanent_active
                                        } else R.drawable.permanent),
                                        contentDescription = "", modifier = Modifier
                                            .size(animatedPermanentBoostSize.value.dp)
                                            .align(Alignment.Center)
                                    )
                                }

                                // A null or zero boost is shown as getTextBoost(0f, 1), and any
                                // other value as getTextBoost(value, 1). The label is grey
                                // (TextTurnedOff) unless isUsingPermanentBoost is true.
                                Text(text = ((if (permanentBoost.value == null || permanentBoost.value == 0f) {
                                    getTextBoost(0f, 1)
                                } else getTextBoost(permanentBoost.value, 1))) + " BOOST", modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 6.dp), color = if (isUsingPermanentBoost.value!!) {
                                    TextLight
                                } else TextTurnedOff, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            }
                            Spacer(modifier = Modifier.size(120.dp, 150.dp))
                            val generalInteractionSource = remember {
                                MutableInteractionSource()
                            }
                            // Same tap pattern as the column on the left: no ripple, disabled
                            // while an ad plays, a bounce from 56 to 68 dp and back, then the
                            // online check.
                            Column(modifier = Modifier.align(Alignment.CenterVertically).clickable (enabled = !isShowingAds.value!!, interactionSource = generalInteractionSource, indication = null) {
                                MainScope().launch {
                                    generalBoostSize.value = 68f
                                    delay(300L)
                                    generalBoostSize.value = 56f
                                }
                                if (viewModel.isOnline()) {
                                    viewModel.boostRewardClick(REWARDED_AD_TYPE.PERMANENT)
                                } else {
                                    viewModel.showToast("Please turn on Internet")
                                }
                            }, horizontalAlignment = Alignment.CenterHorizontally) {
                                // The 76 dp Box is larger than the 68 dp bounce peak, so the image
                                // stays centred without pushing the labels.
                                Box(modifier = Modifier.size(76.dp)){
                                    Image(painter = painterResource(id = if (isUsingGeneralBoost.value!!) {
                                        R.drawable.general_active
                                    } else R.drawable.general), contentDescription = "", modifier = Modifier.size(animatedGeneralBoostSize.value.dp).align(Alignment.Center))
                                }
                                Text(text = "TOTAL", modifier = Modifier.align(Alignment.CenterHorizontally), color = if (isUsingGeneralBoost.value!!) {
                                    TextLight
                                } else TextTurnedOff, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                                // A null or zero total boost goes through getTextBoost(0f, 0),
                                // while a non-zero value uses the second argument 1.
                                Text(text = "BOOST " + (if (generalBoost.value == null || generalBoost.value == 0f) {
                                    getTextBoost(0f, 0)
                                } else getTextBoost(generalBoost.value, 1)), modifier = Modifier.align(Alignment.CenterHorizontally), color = if (isUsingGeneralBoost.value!!) {
                                    TextLight
                                } else TextTurnedOff, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                    val serverInteractionSource = remember {
                        MutableInteractionSource()
                    }
                    // The switch is clickable only while the server is off. Once isServerTurnedOn
                    // is true, taps do nothing and the pulse from the zero-balance effect drives
                    // its size.
                    Column(modifier = Modifier.clickable(enabled = !isServerTurnedOn.value!!, interactionSource = serverInteractionSource, indication = null) {
                        viewModel.turnOnServer()
                    }.align(Alignment.TopCenter), horizontalAlignment = Alignment.CenterHorizontally) {
                        // The 124 dp Box equals the pulse peak, so the pulsing image never changes
                        // the column's size.
                        Box(modifier = Modifier.size(124.dp)) {
                            Image(painter = painterResource(id = if (!isServerTurnedOn.value!!) {
                                R.drawable.turn_on
                            } else R.drawable.turn_on_active), contentDescription = "", modifier = Modifier.size(animatedServerSize.value.dp).align(Alignment.Center))
                        }
                        Text(text = "SERVER", modifier = Modifier.align(Alignment.CenterHorizontally), color = if (isServerTurnedOn.value!!) {
                            TextLight
                        } else TextTurnedOff, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Text(text = if (isServerTurnedOn.value!!) "ON" else "OFF", modifier = Modifier.align(Alignment.CenterHorizontally), color = if (isServerTurnedOn.value!!) {
                            TextLight
                        } else TextTurnedOff, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            // In a Row each unweighted child is measured against the width still left. On a 400 dp
            // screen the hourly tile takes 0.486 x 400 ≈ 194 dp, and the 24-hour tile takes 0.93
            // of the remaining ≈ 206 dp, about 191 dp. SpaceBetween puts the rest between them.
            Row(modifier = Modifier.fillMaxWidth().padding(top = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                val hourlyInteractionSource = remember {
                    MutableInteractionSource()
                }
                // clickable comes before background and padding in the chain, so the whole rounded
                // tile, padding included, reacts to taps. The bounce goes from 36 to 44 dp, which
                // the 44 dp Box below already reserves.
                Row(modifier = Modifier.fillMaxWidth(0.486f).clickable (enabled = !isShowingAds.value!!, interactionSource = hourlyInteractionSource, indication = null) {
                    MainScope().launch {
                        hourlyBoostSize.value = 44f
                        delay(300L)
                        hourlyBoostSize.value = 36f
                    }
                    if (viewModel.isOnline()) {
                        viewModel.boostRewardClick(REWARDED_AD_TYPE.HOURLY)
                    } else {
                        viewModel.showToast("Please turn on Internet")
                    }
                }.background(DarkBG, RoundedCornerShape(0.dp, 32.dp, 32.dp, 32.dp))
                    .padding(vertical = 8.dp)
                    .padding(end = 8.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.size(44.dp)){
                        Image(painter = painterResource(id = if (isUsingHourlyBoost.value!!) {
                            R.drawable.hourly_active
                        } else R.drawable.hourly_boost), contentDescription = "", modifier = Modifier.align(Alignment.Center).size(animatedHourlyBoostSize.value.dp))
                    }

                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    )
                    {

                        // A null hourly boost shows as 0 through the elvis operator, with 10 as
                        // the second argument to getTextBoost.
                        Text(text = getTextBoost(hourBoost.value ?: 0f, 10), modifier = Modifier.align(Alignment.CenterHorizontally).padding(end = 4.dp), color = if (isUsingHourlyBoost.value!!) {
                            NewViolet
                        } else NewTextTurnedOff, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        // currentHourTime may be null before its first emission, so
                        // formatClockTime is an extension on a nullable receiver; it gets 1 here
                        // and 24 for the 24-hour tile.
                        Text(text = "${currentHourTime.value.formatClockTime(1)}", modifier = Modifier.align(Alignment.CenterHorizontally).padding(start = 0.5.dp), color = if (isUsingHourlyBoost.value!!) {
                            NewViolet
                        } else NewTextTurnedOff, fontSize = 14.sp)

                    }
                    Image(painter = painterResource(id = if (isUsingHourlyBoost.value!!) {
                        R.drawable.boost_turned_on
                    } else R.drawable.boost_turned_off), contentDescription = "", modifier = Modifier.size(32.dp), contentScale = ContentScale.FillHeight)
                }
                val hourly24InteractionSource = remember {
                    MutableInteractionSource()
                }
                // This tile mirrors the hourly one: its corner radii are flipped, the indicator
                // image comes first and the boost icon last. Its bounce goes from 40 to 48 dp
                // inside a 48 dp Box.
                Row(modifier = Modifier.fillMaxWidth(0.93f).clickable (enabled = !isShowingAds.value!!, interactionSource = hourly24InteractionSource, indication = null) {
                    MainScope().launch {
                        hourly24BoostSize.value = 48f
                        delay(300L)
                        hourly24BoostSize.value = 40f
                    }
                    if (viewModel.isOnline()) {
                        viewModel.boostRewardClick(REWARDED_AD_TYPE.HOURLY_24)
                    } else {
                        viewModel.showToast("Please turn on Internet")
                    }
                }.background(DarkBG, RoundedCornerShape(32.dp, 0.dp, 32.dp, 32.dp))
                    .padding(vertical = 8.dp)
                    .padding(start = 8.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically) {
                    Image(painter = painterResource(id = if (isUsingHourly24Boost.value!!) {
                        R.drawable.boost_turned_on
                    } else R.drawable.boost_turned_off), contentDescription = "", modifier = Modifier.size(32.dp), contentScale = ContentScale.FillHeight)
                    Column(modifier = Modifier.fillMaxWidth(0.6f), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                        // maxLines = 1 keeps the 24-hour boost value on one line inside the 60%
                        // wide column, so both tiles keep the same height.
                        Text(text = getTextBoost(hour24Boost.value ?: 0f, 5), modifier = Modifier.align(Alignment.CenterHorizontally), color = if (isUsingHourly24Boost.value!!) {
                            NewViolet
                        } else NewTextTurnedOff, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                        Text(text = "${currentHour24Time.value.formatClockTime(24)}", modifier = Modifier.align(Alignment.CenterHorizontally).padding(start = 3.dp), color = if (isUsingHourly24Boost.value!!) {
                            NewViolet
                        } else NewTextTurnedOff, fontSize = 14.sp)
                    }
                    Box(modifier = Modifier
                        .size(48.dp)
                        .fillMaxWidth()
                        .padding(end = 6.dp)){
                        Image(painter = painterResource(id = if (isUsingHourly24Boost.value!!) {
                            R.drawable.hourly_24_active
                        } else R.drawable.hourly_24_boost), contentDescription = "", modifier = Modifier
                            .align(Alignment.Center)
                            .size(animatedHourly24BoostSize.value.dp))
                    }
                }
            }
            // A Box stacks its children, so the progress bar declared after the bordered column is
            // drawn on top of it, 8 dp in from the top-left corner.
            Box {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                        .border(1.dp, TextTurnedOff, RoundedCornerShape(16.dp))
                        .align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = "Your Balance", modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 8.dp), color = TextBG, fontSize = 20.sp, fontFamily = novaFamily)

                    Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                        Column(modifier = Modifier.align(Alignment.CenterVertically).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                            Row(modifier = Modifier.height(64.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                // The "+" shares the animated size with the balance and is visible
                                // only while frontBalanceTextColor is away from transparent, that
                                // is, during the 600 ms highlight after a balance change.
                                Text(text = "+", modifier = Modifier.align(Alignment.CenterVertically), color = frontBalanceTextColor.value, fontSize = animatedBalanceSize.value.sp, fontWeight = FontWeight.Bold, fontFamily = novaFamily)
                                // A null balance is formatted as 0f, so the field is never empty
                                // before the first emission.
                                Text(text = if (balance.value == null) getBalanceText(0f) else getBalanceText(balance.value), modifier = Modifier.align(Alignment.CenterVertically), color = textColor.value, fontSize = animatedBalanceSize.value.sp, fontWeight = FontWeight.Bold, fontFamily = novaFamily, textAlign = TextAlign.End)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                }
                // endSumPercentage may be null before its first emission and is passed through as
                // it is.
                CircleProgressBar(endSumPercentage.value, Modifier.padding(start = 8.dp, top = 8.dp))
            }
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // When no withdrawal is possible this shows the same remaining-time text as the
                // header subtitle, so both places update from estimatedEndTime together.
                val balanceNoteText = when (canWithdraw.value!!) {
                    true -> {
                        "You can make withdrawal"
                    }

                    else -> {
                        "${formatClockEstimatedTime(estimatedEndTime.value)} left before withdrawal"
                    }

                }

                Text(text = balanceNoteText, modifier = Modifier.align(Alignment.CenterHorizontally), color = TextBG, fontSize = 16.sp, fontFamily = novaFamily)
                // The fixed 300 x 48 dp Box keeps the layout steady while the padding pulse
                // shrinks the button inside it. At 6 dp of padding the painted row becomes about
                // 288 x 36 dp.
                Box(modifier = Modifier
                    .width(300.dp)
                    .height(48.dp)) {
                    // The interaction source is remembered inline in the modifier chain, which
                    // works because this chain is always built at the same point in the
                    // composition.
                    Row(modifier = Modifier.padding(animatedPadding.value.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                        MainScope().launch {
                            // `== true` treats a null canAccessWithdrawal as no access. The painter and
                            // text colour below use `!!` and need a value.
                            if (canAccessWithdrawal.value == true) {
                                navController.navigate(Screen.WithdrawalScreen.route)
                            } else {
                                // When access is denied, one short pulse of 300 ms out and 300 ms
                                // back is the only response. It writes the same states as the
                                // canWithdraw loop, so a tap during that loop briefly overrides
                                // its current half-cycle.
                                paddingValue.value = 6f
                                bottomPaddingValue.value = 4f
                                delay(300L)
                                paddingValue.value = 0f
                                bottomPaddingValue.value = 0f
                            }
                        }
                    }.align(Alignment.Center).paint(painter = painterResource(if (canAccessWithdrawal.value!!)(R.drawable.button_bg_active) else (R.drawable.button_bg)), contentScale = ContentScale.FillWidth).fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                        // The label size is 20 minus the animated value, so it runs between 20 sp
                        // and 16 sp in step with the button padding; the colour switches between
                        // BGWhite and NewTextTurnedOff with canAccessWithdrawal.
                        Text(text = "Withdrawals", modifier = Modifier.align(Alignment.CenterVertically), color = if (canAccessWithdrawal.value!!) (BGWhite) else NewTextTurnedOff, fontSize = (20f - (animatedFontPadding.value)).sp, fontWeight = FontWeight.Bold)
                    }

                }
            }
            Box {
                // bonusList may still be null when passed here, and the view model is handed down
                // along with the shared gradient and URI handler.
                DynamicAds(dougeGradient, bonusList.value, uriHandler, viewModel)
            }
        }
    }
}
