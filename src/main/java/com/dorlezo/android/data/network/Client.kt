/*
 * Builds one shared Api whose requests carry a bearer token taken from app preferences.
 * getInstance stores the Context before the first construction, so init can read it. Every request
 * passes through headerInterceptor, which fetches the token at send time.
 */
package com.dorlezo.android.data.network

import android.content.Context

import com.google.gson.GsonBuilder
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.network.response.ContentDeserializer

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class Client private constructor() {
    val api: Api

    companion object {
        /**
         * lateinit: reading it before the first getInstance call throws, and each later call
         * replaces it.
         */
        lateinit var context: Context
        private var instance: Client? = null

        @Synchronized
        fun getInstance(context: Context): Client {
            Client.context = context
            if (instance == null){
                instance = Client()
            }
            return instance as Client
        }
    }

    init {
        // Runs on each request, so a token saved after startup applies to the next call; a missing
        // key yields an empty string.
        val tokenProvider = {
            context.getSharedPreferences(context.getString(R.string.app_settings), Context.MODE_PRIVATE)
                .getString("access_token", "") ?: ""
        }

        // Content values are parsed through ContentDeserializer.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://cms.example/v1/")
            .client(okhttpClient(headerInterceptor(tokenProvider)))
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .registerTypeAdapter(Content::class.java, ContentDeserializer())
                        .create()
                )
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        api = retrofit.create(Api::class.java)

        println("Current Token: ${if (tokenProvider().isNotEmpty()) "***" else ""}")
    }
}

fun okhttpClient(headerInterceptor: Interceptor): OkHttpClient {
    return OkHttpClient.Builder()
        .addInterceptor(headerInterceptor)
        .build()
}

/**
 * An empty token adds no Authorization header, so the request goes out without one.
 */
fun headerInterceptor(tokenProvider: () -> String): Interceptor {
    return Interceptor { chain ->
        val request = chain.request()
        val url = request.url.newBuilder().build()
        val newRequest = request.newBuilder().url(url)
        val token = tokenProvider()
        if (token.isNotEmpty()) {
            newRequest.addHeader("Authorization", "Bearer $token")
        }
        val modifiedRequest = newRequest.build()
        println("Request URL: ${modifiedRequest.url}")
        // The printed headers leave out Authorization, so the token is not written to the log.
        println("Request Headers: ${modifiedRequest.headers.newBuilder().removeAll("Authorization").build()}")
        chain.proceed(modifiedRequest)
    }
}
