/*
 * Represents a button-like layout view that holds its actions, click behaviors and enable
 * conditions, and tracks whether it is enabled. Pager init, pager scroll and form-validation
 * events reach handleEvent, which updates the enabled flag and pushes the new value to the
 * registered listener. runActions sends a tap report, then a run-actions event if any actions
 * exist, then one event per click behavior, all with the same layout data. The static parse
 * helpers read the "actions", "button_click" and "enabled" keys of a JSON map for the constructor
 * to use.
 */
package app.core;

import com.urbanairship.json.JsonException;

import java.util.List;
import java.util.Map;

public abstract class AbstractPagerAction extends LayoutView {

    /**
     * Action map; when it is empty, runActions skips the RunActions event.
     */
    private final Map<String, ActionValue> actions;
    private final List<ButtonClickBehavior> buttonClicks;
    /**
     * Enable conditions; when this list is empty, isEnabled reports true whatever the stored flag
     * says.
     */
    private final List<EnableBehavior> enabledTypes;
    private final String identifier;
    private final String description;

    /**
     * Starts true and changes only through the pager and form-validation handlers below.
     */
    private boolean enabled = true;
    private AbstractPagerAction.EnabledListener enabledListener = null;

    protected AbstractPagerAction(
            ViewType viewType,
            String identifier,
            List<ButtonClickBehavior> buttonBehaviors,
            Map<String, ActionValue> actions,
            List<EnableBehavior> enabledConditions,
            ViewStyle style,
            ViewListeners viewListeners,
            String description) {
        super(viewType, style, viewListeners);
        this.identifier = identifier;
        this.buttonClicks = buttonBehaviors;
        this.actions = actions;
        this.enabledTypes = enabledConditions;
        this.description = description;
    }

    /**
     * Reads the value under "actions" and converts it into the map passed to the constructor.
     */
    public static Map<String, ActionValue> parseActions(JsonMap json) {
        return json.o("actions").y().j();
    }

    public static List<ButtonClickBehavior> parseButtonClicks(JsonMap json) throws JsonException {
        return ButtonClickBehavior.fromList(json.o("button_click").x());
    }

    public static List<EnableBehavior> parseEnabledTypes(JsonMap json) throws JsonException {
        return EnableBehavior.fromList(json.o("enabled").x());
    }

    /**
     * Pager init and pager scroll both carry next/previous availability and share handlePager;
     * every other event type falls through to the parent view.
     */
    @Override
    public boolean handleEvent(ViewEvent event, LayoutData layoutData) {
        switch (event.getType()) {
            case PAGER_INIT:
                PagerChange.Initialized pagerInit = (PagerChange.Initialized) event;
                return handlePager(pagerInit.hasNext(), pagerInit.hasPrevious());

            case PAGER_SCROLL:
                PagerChange.Scrolled pagerScroll = (PagerChange.Scrolled) event;
                return handlePager(pagerScroll.hasNext(), pagerScroll.hasPrevious());

            case FORM_VALIDATION:
                return handleFormValidation((FormEvent.ValidationUpdate) event);

            default:
                return super.handleEvent(event, layoutData);
        }
    }

    /**
     * Acts only when FORM_VALIDATION is a condition, storing the event's c() value and telling the
     * listener. Returns true to mark the event consumed, and false when the condition is absent.
     */
    private boolean handleFormValidation(FormEvent.ValidationUpdate formValidation) {
        if (enabledTypes.contains(EnableBehavior.FORM_VALIDATION)) {
            this.enabled = formValidation.c();
            if (enabledListener != null) {
                enabledListener.setEnabled(formValidation.c());
            }
            return true;
        }
        return false;
    }

    /**
     * The PAGER_PREVIOUS check runs after PAGER_NEXT, so when both are listed the previous-page
     * value is the one left stored. Returns false in every case, unlike form validation.
     */
    private boolean handlePager(boolean nextEnabled, boolean previousEnabled) {
        if (enabledTypes.contains(EnableBehavior.PAGER_NEXT)) {
            enabled = nextEnabled;
            if (enabledListener != null) {
                enabledListener.setEnabled(nextEnabled);
            }
        }

        if (enabledTypes.contains(EnableBehavior.PAGER_PREVIOUS)) {
            enabled = previousEnabled;
            if (enabledListener != null) {
                enabledListener.setEnabled(previousEnabled);
            }
        }
        return false;
    }

    private boolean hasActions() {
        return actions.size() > 0;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, ActionValue> getActions() {
        return actions;
    }

    /**
     * The tap report always goes out first. A click behavior that throws JsonException is logged
     * and skipped, and the loop goes on to the rest.
     */
    public void runActions() {
        LayoutData layoutData = LayoutData.a(identifier);

        dispatchEvent(new UiReport.ButtonTapped(identifier), layoutData);
        if (hasActions()) {
            dispatchEvent(new ButtonAction.RunActions(this), layoutData);
        }

        for (ButtonClickBehavior button : buttonClicks) {
            try {
                dispatchEvent(ButtonAction.fromBehavior(button, this), layoutData);
            } catch (JsonException e) {
                com.urbanairship.Logger.warn(e, "Skipping button click behavior!");
            }
        }
    }

    public abstract String v();

    /**
     * Example: with no conditions this is true even if enabled was set false. With conditions, it
     * returns the last stored value.
     */
    private boolean isEnabled() {
        return enabledTypes.isEmpty() || enabled;
    }

    /**
     * A non-null listener is sent the current state at once, so it starts in step without waiting
     * for an event. Passing null removes the listener.
     */
    public void setEnabledListener(AbstractPagerAction.EnabledListener listener) {
        this.enabledListener = listener;

        if (this.enabledListener != null) {
            this.enabledListener.setEnabled(isEnabled());
        }
    }

    public interface EnabledListener {
        void setEnabled(boolean isEnabled);
    }

}
