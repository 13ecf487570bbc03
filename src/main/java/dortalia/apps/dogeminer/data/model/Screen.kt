/*
 * Navigation destinations, each a singleton object in the companion that is identified only by its
 * route string.
 */
package dortalia.apps.dogeminer.data.model

abstract class Screen(
    val route: String
) {
    companion object {
        val MainScreen: Screen = object : Screen(route = "main_screen") {}
        val WithdrawalScreen: Screen = object : Screen("withdrawal_screen") {}
        val SplashScreen: Screen = object : Screen("splash_screen") {}
    }
}
