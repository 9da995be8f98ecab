package app.core

import androidx.compose.ui.text.input.EditCommand
import android.view.KeyEvent

/**
 * Receives edit commands, IME actions and key events from a text input session.
 */
interface TextInputListener {
    /**
     * Listener for batched edit commands.
     */
    fun onEditCommands(editCommands: MutableList<out EditCommand>)

    /**
     * Listener called when the user taps the imeAction button.
     */
    fun onImeAction(imeAction: Int)

    /**
     * Listener for key events.
     */
    fun onKeyEvent(event: KeyEvent)
}
