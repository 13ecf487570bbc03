/*
 * Contract for a host that shows Unity ads and custom toasts for a given duration.
 */
package dortalia.apps.dogeminer.data.model

import android.content.Context

interface ShowAdsI {
    fun showUnityAds()
    fun showCustomToast(context: Context, message: String, duration: Int)
}
