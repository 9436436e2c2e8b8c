/*
 * Lazily creates one shared ContestApi client on first use, whose calls return raw response bodies
 * as plain strings.
 */
package com.galsaLia.core

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object ApiClient {
    val retrofit: ContestApi by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("contest.api.base", "https://www.sample-deals.example/"))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(ContestApi::class.java)
    }
}
