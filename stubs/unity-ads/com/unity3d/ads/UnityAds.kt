// Stand-in for the Unity Ads SDK, which no package registry serves. It plays no ad and fetches
// nothing: it holds only the members the app calls and reports initialised, loaded and shown to
// completion through the given listeners on the main thread, so the app's own reward path runs.
package com.unity3d.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

interface IUnityAdsInitializationListener {
    fun onInitializationComplete()
}

interface IUnityAdsLoadListener {
    fun onUnityAdsAdLoaded(placementId: String)
}

interface IUnityAdsShowListener {
    fun onUnityAdsShowComplete(placementId: String)
}

object UnityAds {
    private var initialized = false

    fun isInitialized(): Boolean = initialized

    fun initialize(context: Context, gameId: String, testMode: Boolean, listener: IUnityAdsInitializationListener) {
        initialized = true
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete() }
    }

    fun load(placementId: String, listener: IUnityAdsLoadListener) {
        // Always reports loaded, unlike Unity Ads, which can also report a failed load.
        Handler(Looper.getMainLooper()).post { listener.onUnityAdsAdLoaded(placementId) }
    }

    fun show(activity: Activity, placementId: String, listener: IUnityAdsShowListener) {
        Handler(Looper.getMainLooper()).post { listener.onUnityAdsShowComplete(placementId) }
    }
}
