/*
 * Wraps a SlotTable in a class with one read-only property.
 */
package app.core

class SlotTableHolder(val slotTable: SlotTable)
