/*
 * Fetches any full URL with an optional page query and returns the raw body as a string.
 */
package com.galsaLia.core

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ContestApi {
    @GET
    fun getPageData(@Url url: String, @Query("page") page: Int? = 1): Call<String>
}
