package app.core

abstract class LinkedRecord {
    var parent: LinkedRecord? = null
    /**
     * Set to the id of the snapshot that is current when the record is built.
     */
    var key: Int = currentSnapshot().id

    abstract fun copyFrom(value: LinkedRecord)

    abstract fun create(): LinkedRecord
}
