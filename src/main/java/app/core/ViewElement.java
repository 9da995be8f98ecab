/*
 * Base for layout models that have children. fromJson reads the "type" string and hands the whole
 * JSON to the parser of the matching subclass. onEvent lets this element handle an event itself
 * through handleEvent. dispatchEvent offers an event to each child from getChildren in list order
 * and stops at the first child that handles it.
 */
package app.core;

import com.urbanairship.json.JsonException;

import java.util.List;

/**
 * Extensions of view layout handles events and children
 */
public abstract class ViewElement extends LayoutView {

    public ViewElement(ViewType type, ViewStyle style, ViewListeners listeners) {
        super(type, style, listeners);
    }

    public static ViewElement fromJson(JsonMap json) throws JsonException {
        // The raw type string is kept so the error message can show the unrecognised value.
        String viewType = json.get("type").getString();

        switch (ViewType.from(viewType)) {
            case CONTAINER:
                return ContainerLayout.fromJson(json);
            case LINEAR_LAYOUT:
                return LinearLayoutView.fromJson(json);
            case SCROLL_LAYOUT:
                return ScrollLayoutView.fromJson(json);
            case PAGER_CONTROLLER:
                return PagerController.fromJson(json);
            case FORM_CONTROLLER:
                return FormController.fromJson(json);
            case NPS_FORM_CONTROLLER:
                return NpsFormController.fromJson(json);
            case CHECKBOX_CONTROLLER:
                return CheckboxController.fromJson(json);
            case RADIO_INPUT_CONTROLLER:
                return RadioInputController.fromJson(json);
        }

        // Reached for any ViewType other than the eight container and controller cases above.
        throw new JsonException("Error inflating layout! Unrecognized view type: " + viewType);
    }

    @Override
    public boolean onEvent(ViewEvent event, LayoutData layoutData) {
        // Handle event
        return handleEvent(event, layoutData);
    }

    @Override
    public boolean dispatchEvent(ViewEvent event, LayoutData layoutData) {
        // Children are asked in list order; once one returns true, the later children never see
        // the event.
        for (LayoutView child : getChildren()) {
            if (child.dispatchEvent(event, layoutData)) {
                return true;
            }
        }
        // Also returns false when the element has no children.
        return false;
    }

    /**
     * Gets the child views.
     *
     * @return A list of child views.
     */
    public abstract List<LayoutView> getChildren();

}
