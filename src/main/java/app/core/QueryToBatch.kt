/*
 * Pairs a BatchQuery request with the callback that receives its result.
 */
package app.core

data class QueryToBatch(
    val request: BatchQuery.Request,
    val callback: BatchQuery.Callback
)
