/*
 * Builds the network stack as Koin singletons. An interceptor that reads the user's token feeds
 * the OkHttp client, Retrofit wraps that client with a Gson converter, and the resulting Api backs
 * MovieAppService.
 */
package com.dorlezo.android.di

import android.util.Log
import com.google.gson.GsonBuilder
import com.dorlezo.android.data.model.User
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.network.Api
import com.dorlezo.android.data.network.MovieAppService
import com.dorlezo.android.data.network.response.ContentDeserializer
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private const val BASE_URL = "https://api.example/"

val networkModule = module {
    // The interceptor keeps whatever User instance Koin supplies when it is created, and reads
    // that user's token on every request.
    single { headerInterceptor(get()) }
    single { okhttpClient(get()) }
    single { retrofit(get()) }
    single { apiService(get()) }
    single { createMovieAppService(get()) }
}

fun headerInterceptor(user: User): Interceptor = Interceptor { chain ->
    val original = chain.request()
    val url = original.url.newBuilder().build()

    val requestBuilder = original.newBuilder()
        .url(url)

    // Every request URL is logged at info level under the api_call tag.
    Log.i("api_call", url.toString())

    // Add access token if login yet
    if (user.bearerToken.isNotEmpty()) requestBuilder.addHeader(
        "Authorization",
        user.bearerToken
    )

    chain.proceed(requestBuilder.build())
}

fun okhttpClient(headerInterceptor: Interceptor): OkHttpClient {
    val okBuilder = OkHttpClient.Builder()

    okBuilder.addInterceptor(headerInterceptor)

    return okBuilder.build()
}

fun retrofit(okHttpClient: OkHttpClient): Retrofit {
    val gson = GsonBuilder()
        .registerTypeAdapter(Content::class.java, ContentDeserializer())
        .create()

    return Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}

fun apiService(retrofit: Retrofit): Api = retrofit.create(Api::class.java)

fun createMovieAppService(api: Api): MovieAppService = MovieAppService(api)
