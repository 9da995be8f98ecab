/*
 * An interaction that marks the end of a press and holds the Press it ends.
 */
package app.core

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction

class PressEndInteraction(val press: PressInteraction.Press) : Interaction
