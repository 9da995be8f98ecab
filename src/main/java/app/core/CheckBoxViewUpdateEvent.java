/*
 * Form event carrying a checkbox's checked state for a form value, tagged CHECKBOX_VIEW_UPDATE;
 * toString prints both fields.
 */
package app.core;

public final class CheckBoxViewUpdateEvent extends FormEvent.ValueUpdate {

    public CheckBoxViewUpdateEvent(FormValue value, boolean isChecked) {
        super(EventType.CHECKBOX_VIEW_UPDATE, value, isChecked);
    }

    @Override
    public String toString() {
        return "CheckBoxEvent.ViewUpdate{"
                + "value=" + value
                + ", isChecked=" + isChecked
                + "}";
    }

}
