/*
 * Wraps a string so that two keys are equal, and hash alike, exactly when their wrapped strings
 * are equal.
 */
package app.core

class OpaqueKey(private val key: String) {
    override fun hashCode(): Int {
        return key.hashCode();
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpaqueKey) {
            return false
        }
        return key == other.key
    }

    override fun toString(): String {
        return "OpaqueKey(key=$key)";
    }
}
