/*
 * Timer task that sets the CardActions loading flag back to false.
 */
package app.core

import java.util.TimerTask

class ResetLoadingTask(private val cardActions: CardActions) : TimerTask() {
    override fun run() {
        cardActions.loadingState.value = false
    }
}
