/*
 * Declares composing content into a slot by id, returning its SlotContent list.
 */
package app.core

import androidx.compose.runtime.Composable

interface SlotComposer : ComposeSlotHost
{
    fun composeSlot(
        slotId: Any?,
        content: @Composable () -> Unit,
    ): List<SlotContent>
}
