/*
 * Base for snapshot-keyed records; each new record takes the current snapshot id as its key.
 */
package app.core

import androidx.compose.runtime.snapshots.Snapshot

abstract class LinkedRecord {
    var parent: LinkedRecord? = null
    var key: Int = Snapshot.current.id

    abstract fun copyFrom(value: LinkedRecord)

    abstract fun create(): LinkedRecord
}
