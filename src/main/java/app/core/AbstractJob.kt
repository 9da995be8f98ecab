/*
 * Base completion handler that always reports active, has no node list, and on dispose removes
 * itself from parent, which must be assigned first.
 */
package app.core

public abstract class AbstractJob : CompletionHandler(), ResourceHandle, IncompleteState {

    lateinit var parent: JobOwner

    override fun isActive(): Boolean = true

    override fun dispose() {
        parent.removeNode(this)
    }

    override fun nodeList(): NodeList? = null

    override fun toString(): String = DebugStrings.simpleClassName(this) + "@" + DebugStrings.hexAddress(this) +
        "[job@" + DebugStrings.hexAddress(parent) + "]"
}
