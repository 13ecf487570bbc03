package dortalia.apps.dogeminer.ui.view

import dortalia.apps.dogeminer.R
import dortalia.apps.dogeminer.data.model.Screen
import dortalia.apps.dogeminer.ui.theme.novaFamily
import dortalia.apps.dogeminer.ui.theme.TextBlack
import dortalia.apps.dogeminer.viewmodel.MainViewModel
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import kotlinx.coroutines.delay

/**
 * Compose screen for Splash.
 * @param viewModel [MainViewModel] main viewModel holds business logic.
 */
@Composable
fun SplashScreen(
    navController: NavHostController,
    onChange: (Boolean) -> Unit,
    selectSplash: () -> Unit,
    viewModel: MainViewModel
) {

    // remember keeps the text across recompositions, so the dot cycle below carries on instead of
    // restarting at "Loading".
    val loadingText = remember { mutableStateOf("Loading") }

    // Root level [Composable]
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 80.dp),
        contentAlignment = Alignment.TopStart
    ) {

        // Drawable screen containers
        Column(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.BottomCenter)
                .clickable(enabled = viewModel.hasSplashed) {
                    // Clicks are enabled only while the flag is true, so a tap cannot race the
                    // timed navigation below; it repeats the same steps by hand.
                    navController.navigate(Screen.MainScreen.route)
                    viewModel.hasSplashed = true
                    onChange(false)
                },
            verticalArrangement = Arrangement.spacedBy(160.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // App logo
            Image(
                painter = painterResource(id = R.drawable.ltc_icon),
                modifier = Modifier.size(200.dp), contentDescription = ""
            )

            Text(
                text = "Airdrop Dogecoin miner",
                color = TextBlack,
                fontSize = 32.sp, // 32sp
                fontFamily = novaFamily
            )

            if (!viewModel.hasSplashed) {
                Text(
                    text = loadingText.value,
                    color = TextBlack,
                    fontSize = 16.sp, // 16sp
                    fontFamily = novaFamily
                )
            }
        }
    }

    // Loading state listener
    LaunchedEffect(key1 = true) {
        // Both effects are keyed on a constant, so each starts once when the screen enters
        // composition and recomposition does not restart it.
        delay(500)
        // Steps Loading, Loading., Loading.., Loading... and back every 500 ms; the loop ends only
        // when the effect is cancelled as the screen leaves composition.
        while (true) {
            when (loadingText.value) {
                "Loading" -> loadingText.value = "Loading."
                "Loading." -> loadingText.value = "Loading.."
                "Loading.." -> loadingText.value = "Loading..."
                "Loading..." -> loadingText.value = "Loading"
            }
            delay(500)
        }
    }

    // SplashScreen listener
    // Triggered upon navigation to this screen
    LaunchedEffect(key1 = true) {
        selectSplash() // Mark the splash screen as selected
        // A false flag means the first showing: wait delay_time, then navigate on our own.
        if (!viewModel.hasSplashed) {
            delay(viewModel.delay_time)
            navController.navigate(Screen.MainScreen.route)
            // Set only after the navigation and its pause, so the Loading text stays and clicks
            // stay disabled during the transition; set as well if the splash leaves composition
            // during the pause and cancels this effect.
            try {
                delay(1000) // Splash screen state is reset 1000ms after navigating
            } finally {
                viewModel.hasSplashed = true
                onChange(false)
            }
        } else {
            // Splash already shown: leave the screen until the user clicks it
            onChange(true)
        }
    }
}
