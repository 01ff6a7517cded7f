package com.dorlezo.android.data.model.api

/**
 * A rudimentary data container to contain a success & error result.
 */
sealed class Result<out T : Any> {
    data class Success<T : Any>(val data: T) : Result<T>()
    /**
     * Result<Nothing> with out T lets one Error stand for any Result<T>.
     */
    data class Error(val error: Exception) : Result<Nothing>()
}
