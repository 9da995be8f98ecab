package app.core

import kotlin.coroutines.cancellation.CancellationException

/**
 * One request of a repository: await runs execute, turns an exception into an error result, and
 * hands the result to onResult before returning it.
 */
abstract class ApiCall<T> {

    abstract suspend fun execute(): Resource<T>

    open fun onResult(result: Resource<T>) {
    }

    suspend fun await(): Resource<T> {
        val result = try {
            execute()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Resource.error(e.message, e.message, null)
        }
        onResult(result)
        return result
    }
}
