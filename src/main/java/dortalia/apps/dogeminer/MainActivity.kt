/*
 * Hosts the app's whole UI and the Unity Ads callbacks. onCreate builds one DataRepository and one
 * database handle, hands both to the two view models, then sets a Compose NavHost that opens on
 * the splash route and moves between the main and withdrawal screens. onStart and onStop bracket
 * the visible period with mainViewModel.loadDBData and saveDataOnExit. The ad callbacks keep
 * mainViewModel.hasLoadedAd in step with whether an ad is ready, and request the next ad after
 * each one finishes.
 */
package dortalia.apps.dogeminer

import dortalia.apps.dogeminer.data.DataRepository
import dortalia.apps.dogeminer.data.db.AppDatabase
import dortalia.apps.dogeminer.data.model.Screen
import dortalia.apps.dogeminer.data.model.ShowAdsI
import dortalia.apps.dogeminer.ui.view.MainScreen
import dortalia.apps.dogeminer.ui.view.SplashScreen
import dortalia.apps.dogeminer.ui.view.Toast
import dortalia.apps.dogeminer.ui.view.WithdrawalScreen
import dortalia.apps.dogeminer.viewmodel.MainViewModel
import dortalia.apps.dogeminer.viewmodel.WithdrawalViewModel
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

class MainActivity : ComponentActivity(), ShowAdsI, IUnityAdsInitializationListener, IUnityAdsLoadListener,
    IUnityAdsShowListener {
    /**
     * Assigned in onCreate; onStart, onStop and the ad callbacks read it, so none of them may run
     * before onCreate.
     */
    lateinit var mainViewModel: MainViewModel
    lateinit var withdrawalViewModel: WithdrawalViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = DataRepository()
        val db = AppDatabase.getDatabase(this)
        // Both view models share the same repository and database instance. This activity is
        // passed in several roles, since it implements ShowAdsI and the Unity Ads listener
        // interfaces.
        mainViewModel = MainViewModel(application, this, this, repository, db, this)
        withdrawalViewModel = WithdrawalViewModel(application, repository, db, this)
        setContent {
            val navController = rememberNavController()
            NavHost(navController = navController, startDestination = Screen.SplashScreen.route) {
                composable(Screen.SplashScreen.route) {
                    SplashScreen(navController, {}, {}, mainViewModel)
                }
                composable(Screen.MainScreen.route) {
                    // The screen is taller than a phone, and LongAd watches what is on screen.
                    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                        MainScreen(navController, mainViewModel) {}
                    }
                }
                composable(Screen.WithdrawalScreen.route) {
                    WithdrawalScreen(navController, withdrawalViewModel)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mainViewModel.loadDBData()
    }

    override fun onStop() {
        super.onStop()
        mainViewModel.saveDataOnExit()
    }

    override fun showUnityAds() {
        // Needs the config LiveData to hold a value, or the !! throws NullPointerException; this
        // activity receives the show callbacks.
        UnityAds.show(this, mainViewModel.config.value!!.unityBlock, this)
    }

    @Suppress("DEPRECATION")
    override fun showCustomToast(context: Context, message: String, duration: Int) {
        val toast = android.widget.Toast(context)
        // This Toast is the app's own view class from ui.view, not the platform one; setting a
        // custom toast view is deprecated, hence the suppression.
        toast.view = Toast(context).apply { setMessage(message) }
        toast.duration = duration
        toast.show()
    }

    override fun onInitializationComplete() {}

    override fun onUnityAdsAdLoaded(placementId: String) {
        mainViewModel.hasLoadedAd.value = true
    }

    override fun onUnityAdsShowComplete(placementId: String) {
        mainViewModel.onAdEnd()
        mainViewModel.hasLoadedAd.value = false
        // Requesting the same placement again lets onUnityAdsAdLoaded set hasLoadedAd back to true
        // once the next ad is ready.
        UnityAds.load(placementId, this)
    }

    companion object {
        const val source = "dogeminer"

        fun isOnline(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            // With no active network the capabilities are null, and the == true comparison turns
            // that into false.
            return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        }

        fun getLocale(application: Application): String =
            application.resources.configuration.locales[0].language
    }
}
