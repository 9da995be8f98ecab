package app.core;

import com.urbanairship.json.JsonException;

/**
 * Represents a layout payload.
 */
public class LayoutPayload {

    private final int version;
    private final Presentation presentation;
    private final LayoutView view;

    /**
     * Stores the values as given, with no validation.
     */
    public LayoutPayload(int version, Presentation presentation, LayoutView view) {
        this.version = version;
        this.presentation = presentation;
        this.view = view;
    }

    /**
     * Parses a layout payload.
     *
     * @param json The layout payload JSON.
     * @return The parsed LayoutPayload.
     * @throws JsonException If the layout payload is invalid.
     */
    public static LayoutPayload parse(JsonMap json) throws JsonException {
        // -1 marks a missing version, so a payload that literally declares version -1 is rejected
        // too.
        int version = json.get("version").getInt(-1);
        if (version == -1) {
            throw new JsonException("Failed to parse layout payload! Field 'version' is required.");
        }

        // The version is checked first, so a payload without one fails before the presentation and
        // view maps are read.
        Presentation presentation = Presentation.parse(json.get("presentation").getJsonMap());
        LayoutView view = ViewParser.parse(json.get("view").getJsonMap());
        return new LayoutPayload(version, presentation, view);
    }

    /**
     * Gets the layout's presentation.
     *
     * @return The presentation.
     */
    public Presentation getPresentation() {
        return presentation;
    }

    /**
     * Gets the layout's version.
     *
     * @return The version.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Gets the layout view.
     *
     * @return The layout view.
     */
    public LayoutView getView() {
        return view;
    }

}
