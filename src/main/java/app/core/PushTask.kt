package app.core

/**
 * The result of an asynchronous Play services call (push token, remote config, location): the
 * Tasks API's Task under the name the app imports.
 */
typealias PushTask<TResult> = com.google.android.gms.tasks.Task<TResult>
