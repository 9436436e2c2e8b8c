/*
 * Shows a web page full screen under a back-arrow toolbar, with a round loading indicator near the
 * top. The URL comes from the typed navigation route in the back stack entry. The WebView's client
 * clears a shared Compose state flag, and that flag decides whether the indicator is drawn. The
 * toolbar only reports back presses to the caller through onBackClick.
 */
package com.landetia.freestufftimes.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import com.landetia.freestufftimes.FreeStuffTimeWebView
import com.landetia.freestufftimes.R
import com.landetia.freestufftimes.ui.theme.appColor
import com.landetia.freestufftimes.ui.theme.whiteColor
import network.chaintech.sdpcomposemultiplatform.sdp

/**
 * The suppression covers the javaScriptEnabled assignment inside the factory.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun FreeStuffWebView(onBackClick: () -> Unit,    navBackStackEntry: NavBackStackEntry) {
    // toRoute rebuilds the route object from the entry's arguments, and its url field is what the
    // WebView loads.
    val data = navBackStackEntry.toRoute<FreeStuffTimeWebView>()

    // Starts as true, so the indicator shows on the first frame. The only other assignment sets it
    // to false, so once hidden the indicator never comes back for later page loads.
    var isLoading by remember { mutableStateOf(true) }

    Scaffold(
        topBar = {
            WebViewToolbar(onBackClick)
        }
    ) { innerPadding ->

        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {

            // Keyed on data, so recompositions reuse the same factory lambda, and a new one is
            // built only when the route object changes.
            val webViewFactory = remember(data) {
                { context: Context ->
                    WebView(context).apply {
                        // Both JavaScript and DOM storage are turned on before any load starts, so
                        // the first page already has them.
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true

                        webViewClient = object : WebViewClient() {
                            // This runs on the WebView's callback when a page begins loading, not
                            // when it has finished.
                            override fun onPageStarted(
                                view: WebView?,
                                url: String?,
                                favicon: Bitmap?
                            ) {
                                // Writing Compose state from this callback triggers a
                                // recomposition, which removes the loader block below.
                                isLoading = false
                            }
                        }

                        // Without a WebChromeClient, browser UI events such as JavaScript dialogs
                        // and progress are not handled.
                        webChromeClient = WebChromeClient()
                        // Loading happens inside the factory, so it runs when AndroidView creates
                        // the view, not on each recomposition.
                        loadUrl(data.url)
                    }
                }
            }

            // WebView
            AndroidView(
                factory = webViewFactory,
                modifier = Modifier.fillMaxSize()
            )

            // Loader
            if (isLoading) {
                // Declared after the AndroidView in the same Box, so it is drawn on top of the web
                // content.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.sdp)
                        .align(Alignment.TopCenter),
                    contentAlignment = Alignment.Center
                ) {
                    // Background with circular corner
                    Box(
                        modifier = Modifier
                            .size(35.sdp)
                            .background(
                                color = whiteColor,
                                shape = CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The 25.sdp spinner sits inside a 35.sdp white circle, which leaves a
                        // 5.sdp white ring on each side.
                        CircularProgressIndicator(
                            modifier = Modifier.size(25.sdp),
                            color = appColor,
                            strokeWidth = 3.sdp
                        )
                    }
                }
            }
        }
    }
}


/**
 * A colored top bar with an empty title and a back arrow that only calls onBackClick.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebViewToolbar(onBackClick: () -> Unit) {
    TopAppBar(
        title = { Text(text = "")},
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                // The auto-mirrored arrow flips direction in right-to-left layouts.
                Icon(imageVector = Icons.AutoMirrored.Default.ArrowBack,
                    contentDescription = stringResource(id = R.string.back)
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = appColor,
            titleContentColor = whiteColor,
            navigationIconContentColor = whiteColor
        )
    )
}
