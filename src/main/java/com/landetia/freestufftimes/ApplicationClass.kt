/*
 * Starts Koin when the application is created, registering a module that serves ContestViewModel
 * and PreferenceHelper to injecting code.
 */
package com.landetia.freestufftimes

import android.app.Application
import com.galsaLia.core.PreferenceHelper
import com.landetia.freestufftimes.ui.ContestViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

class ApplicationClass : Application() {

    val appModule= module {
        // factory builds a new ContestViewModel for every injection.
        factory { ContestViewModel() }
        // single keeps one PreferenceHelper, built from the application context given to Koin.
        single { PreferenceHelper(androidContext()) }
    }
    override fun onCreate() {
        super.onCreate()
        startKoin {
            // Reference Android context
            androidContext(this@ApplicationClass)
            // Load modules
            modules(appModule)
        }
    }
}
