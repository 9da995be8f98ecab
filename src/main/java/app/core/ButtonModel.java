/*
 * Button view model that adds a label to the shared pager-action data. It is built from one JSON
 * map and chooses its own display text.
 */
package app.core;

import com.urbanairship.json.JsonException;

import java.util.List;
import java.util.Map;

public class ButtonModel extends AbstractPagerAction {

    private final LabelInfo label;

    public ButtonModel(String identifier, LabelInfo labelInfo, List<ItemAction> actions, Map<String, ItemState> states,
            List<ItemEvent> listeners, ViewStyle style, ViewListeners layoutListeners, String descriptionText) {
        super(ViewType.LABEL_BUTTON, identifier, actions, states, listeners, style, layoutListeners, descriptionText);
        this.label = labelInfo;
    }

    /**
     * Each part is parsed from the same JSON map and passed to the constructor. The label comes
     * from the string value of the "label" entry.
     */
    public static ButtonModel fromJson(JsonMap json) throws JsonException {
        String viewId = IdentifierParser.parse(json);
        LabelInfo labelInfo = LabelInfo.parse(json.get("label").getString());
        List<ItemAction> actions = parseActions(json);
        Map<String, ItemState> states = parseStates(json);
        List<ItemEvent> listeners = parseEvents(json);
        ViewStyle viewStyle = LayoutView.parseStyle(json);
        ViewListeners viewListeners = LayoutView.parseListeners(json);
        String descriptionText = DescriptionParser.parse(json);
        return new ButtonModel(viewId, labelInfo, actions, states, listeners, viewStyle, viewListeners, descriptionText);
    }

    public LabelInfo getLabel() {
        return label;
    }

    @Override
    public String getDisplayText() {
        // A non-empty description wins, then non-empty label text, then the fallback. For example,
        // label "OK" with an empty description gives "OK", while description "Submit" gives
        // "Submit" whatever the label is.
        String text = !Strings.isNullOrEmpty(getLabel().getText()) ? getLabel().getText() : getFallbackText();
        return !Strings.isNullOrEmpty(getDescriptionText()) ? getDescriptionText() : text;
    }
}
