package app.core

/** A form field that reacts when a field it is a target of changes value (the field's targets). */
interface StepResultListener {
    fun runTargetAction(targetAction: String)
}
