package com.dorlezo.android.data.network

import android.content.Context

import com.google.gson.GsonBuilder
import com.dorlezo.android.R
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.network.response.ContentDeserializer

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Process-wide singleton; getInstance is synchronized, so only one instance is ever built.
 */
class Client private constructor() {
    val api: Api

    companion object {
        lateinit var context: Context
        private var instance: Client? = null

        @Synchronized
        fun getInstance(context: Context): Client {
            // Every call replaces the stored context, even after the instance already exists.
            Client.context = context
            if (instance == null){
                instance = Client()
            }
            return instance as Client
        }
    }

    init {
        // The token is read again on each request, so a token saved after this point is still
        // sent; a missing token gives "" and no header.
        val tokenProvider = {
            context.getSharedPreferences(context.getString(R.string.app_settings), Context.MODE_PRIVATE)
                .getString("access_token", "") ?: ""
        }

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

        // Prints only a mask or an empty string, never the token itself.
        println("Current Token: ${if (tokenProvider().isNotEmpty()) "***" else ""}")
    }
}
