/*
 * Builds one NewsApi client on the first read of api, using the base URL found at that moment;
 * getInstance returns that same object.
 */
package com.lanranix.api

import com.lanranix.App
import com.lanranix.R
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend's address is the api_base_url resource; the system property lanranix.api.url
 * overrides it. Callers choose their own schedulers.
 */
object NewsApiProvider {

    /**
     * Kotlin's default lazy is synchronized, so threads share one instance; Retrofit throws
     * IllegalArgumentException if the chosen URL doesn't end with "/".
     */
    val api: NewsApi by lazy {
        Retrofit.Builder()
                .baseUrl(System.getProperty("lanranix.api.url") ?: App.application.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NewsApi::class.java)
    }

    fun getInstance(): NewsApi = api
}
