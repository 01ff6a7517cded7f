/*
 * Only subclasses can call createCall, passing a lambda that invokes an Api method. A thrown error
 * is mapped by mapToNetworkError. A non-2xx status is mapped by mapApiException. Either one ends
 * as Result.Error.
 */
package com.dorlezo.android.data.network

import android.util.Log

import com.amplitude.api.Amplitude
import com.google.gson.Gson
import com.dorlezo.android.data.model.api.Result
import com.dorlezo.android.data.network.exceptions.ConflictException
import com.dorlezo.android.data.network.exceptions.NoInternetException
import com.dorlezo.android.data.network.exceptions.NotFoundException
import com.dorlezo.android.data.network.exceptions.UnAuthorizedException
import com.dorlezo.android.data.network.exceptions.UnKnownException

import kotlin.coroutines.cancellation.CancellationException

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.Response

/**
 * Turns each API call into a Result, so callers never see a thrown exception other than a
 * cancellation.
 */
abstract class BaseService {

    protected suspend fun <T : Any> createCall(
        call: suspend () -> Response<T>
    ): Result<T> {
        val response: Response<T>
        try {
            Log.e("errorAPI", Gson().toJson(call))
            response = call()
        } catch (e: CancellationException) {
            // A cancelled caller stops here instead of carrying on with an error result
            throw e
        } catch (t: Throwable) {
            t.printStackTrace()
            Log.e("errorAPI", t.message.toString())
            Amplitude.getInstance()
                .logEvent("BASE_SERVICE_26 == message ==" + t.message + " = localized message = " + t.localizedMessage)
            return Result.Error(mapToNetworkError(t))
        }

        // isSuccessful covers 200 to 299, so a 204 with no body lands in the null-body branch
        // below.
        if (response.isSuccessful) {
            val body = response.body()
            return if (body != null) {
                Result.Success(body)
            } else {
                // A successful response without a body has nothing of type T to return
                Result.Error(UnKnownException())
            }
        }

        // For a non-2xx status, a present error body is mapped by its status code, so 404 gives
        // NotFoundException. A missing body is mapped with code 0, which falls to
        // UnKnownException.
        response.errorBody().let {

            // string() consumes the one-shot error body, so it cannot be read again after this log
            // line.
            Log.e("errorAPI", Gson().toJson(it?.string()))

            return if (it != null) Result.Error(mapApiException(response.code())) else {
                Result.Error(mapApiException(0))
            }
        }
    }

    /**
     * Only 401, 404 and 409 get dedicated exceptions; 500 or any other code gives
     * UnKnownException.
     */
    private fun mapApiException(code: Int): Exception {
        return when (code) {
            401 -> UnAuthorizedException()
            404 -> NotFoundException()
            409 -> ConflictException()
            else -> UnKnownException()
        }
    }

    /**
     * A timeout is rebuilt with a fixed message, an unknown host becomes NoInternetException, and
     * every other throwable becomes UnKnownException.
     */
    private fun mapToNetworkError(t: Throwable): Exception {
        return when (t) {
            is SocketTimeoutException -> SocketTimeoutException("Connection Timed Out")
            is UnknownHostException -> NoInternetException()
            else -> UnKnownException()
        }
    }
}
