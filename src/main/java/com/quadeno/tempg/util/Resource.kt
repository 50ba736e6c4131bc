package com.quadeno.tempg.util

/** Result of a repository call: progress, data or an error message. */
sealed class Resource<T>(val data: T? = null, val message: String? = null) {
    /**
     * Carries no data. Passing isLoading = false marks that loading has ended.
     */
    class Loading<T>(val isLoading: Boolean = true) : Resource<T>()
    class Success<T>(data: T?) : Resource<T>(data)
    class Error<T>(message: String, data: T? = null) : Resource<T>(data, message)
}
