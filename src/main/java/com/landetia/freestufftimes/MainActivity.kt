/*
 * Hosts a Compose navigation graph with a list route and an in-app web view route, sharing one
 * activity-scoped ContestViewModel and a Koin-injected PreferenceHelper. During creation it starts
 * an interstitial ad load, asks the view model to reload with a fixed path, and initializes the
 * Mobile Ads SDK on an IO coroutine. The loaded ad lives in a mutable field that both the load
 * callback and the list screen's item-click handler read.
 */
package com.landetia.freestufftimes

import android.content.ContentValues.TAG
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.galsaLia.core.PreferenceHelper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.landetia.freestufftimes.ui.ContestViewModel
import com.landetia.freestufftimes.ui.FreeStuffTimesApp
import com.landetia.freestufftimes.ui.FreeStuffWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class MainActivity : ComponentActivity() {
    /**
     * Created by viewModels(), so the instance lasts as long as the activity; the same object is
     * handed to the list screen.
     */
    private val viewModel: ContestViewModel by viewModels()
    /**
     * inject() resolves lazily, so Koin is first queried when the setContent lambda reads this
     * property.
     */
    private val sharePref: PreferenceHelper by inject()
    /**
     * Stays null until onAdLoaded stores (and shows) an ad, and is reset to null when loading fails;
     * every caller uses ?.show, so nothing is shown while it is null.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Runs before setContent, so the load callback may arrive before or after the UI is
        // composed; showing only needs the activity.
        loadInterstitialAd()

        viewModel.reload(url = "x_freestufftimes.php")

        // The empty completion lambda ignores the initialization status.
        CoroutineScope(Dispatchers.IO).launch {
            // Initialize the Google Mobile Ads SDK on a background thread.
            MobileAds.initialize(this@MainActivity) {}
        }


        setContent {
            val navController = rememberNavController()
            // Routes are typed objects, so composable<T> registers each destination by its class
            // rather than a string path.
            NavHost(
                navController = navController,
                startDestination = FreeStuffTimesApp
            ) {
                composable<FreeStuffTimesApp> {
                    // Browser links (Hot Deals, search options) open in an external activity through
                    // ACTION_VIEW; a tapped item opens in the in-app web view route.
                    FreeStuffTimesApp(viewModel = viewModel,
                        activity = this@MainActivity,
                        sharePref,
                        navController,
                        onItemClick = {
                            interstitialAd?.show(this@MainActivity)
                        },
                        onNavigateToBrowser = { url ->
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url)
                                )
                            )
                        })
                }

                // The back-stack entry is passed on so the web view can read its route arguments;
                // back pops to the list.
                composable<FreeStuffTimeWebView> { backStackEntry ->
                    FreeStuffWebView(
                        onBackClick = {
                            navController.popBackStack()
                        },
                        navBackStackEntry = backStackEntry
                    )
                }
            }
        }
    }


    // Load interstitial ad
    fun loadInterstitialAd() {
        // A default request with no extra targeting.
        val adRequest = AdRequest.Builder().build()

        // The unit ID comes from a string resource, and the result arrives asynchronously through
        // the callback below.
        InterstitialAd.load(
            this,
            getString(R.string.interstitial_ad_unit_id_prod),
            adRequest,
            object : InterstitialAdLoadCallback() {

                // The reference is kept after showing, so an item tap later calls show on this
                // same ad object.
                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    interstitialAd = ad
                    // The launch ad is shown once it has loaded
                    interstitialAd?.show(this@MainActivity)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.message)
                    // Clears any previously stored ad, so later item taps show nothing.
                    interstitialAd = null
                }
            },
        )
    }
}
