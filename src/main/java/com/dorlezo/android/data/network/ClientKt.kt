@file:JvmName("ClientKt")

package com.dorlezo.android.data.network

import okhttp3.Interceptor
import okhttp3.OkHttpClient

fun okhttpClient(headerInterceptor: Interceptor): OkHttpClient {
    return OkHttpClient.Builder()
        .addInterceptor(headerInterceptor)
        .build()
}

fun headerInterceptor(tokenProvider: () -> String): Interceptor {
    return Interceptor { chain ->
        val request = chain.request()
        // The URL is rebuilt without changes.
        val url = request.url.newBuilder().build()
        val newRequest = request.newBuilder().url(url)
        val token = tokenProvider()
        if (token.isNotEmpty()) {
            // addHeader appends instead of replacing, so an Authorization header already on the
            // request would be sent twice.
            newRequest.addHeader("Authorization", "Bearer $token")
        }
        val modifiedRequest = newRequest.build()
        println("Request URL: ${modifiedRequest.url}")
        // Authorization is stripped from the printed copy only; the request itself keeps it.
        println("Request Headers: ${modifiedRequest.headers.newBuilder().removeAll("Authorization").build()}")
        chain.proceed(modifiedRequest)
    }
}
