/*
 * Reads one JSON object into a Mask. It maps "mode" to a MaskMode, "pt" to the shape path, "o" to
 * opacity and "inv" to the inverted flag, and skips every other key. Keys missing from the object
 * leave mode, path and opacity null and inverted false.
 */
package app.core;

import java.io.IOException;

class MaskModeParser {

    static Mask parse(
            JsonStreamReader reader, ParseContext context) throws IOException {
        // The reader must be positioned at the start of an object; endObject below consumes its
        // closing brace.
        reader.beginObject();
        Mask.MaskMode mode = null;
        ShapeValue maskPath = null;
        FieldValue opacity = null;
        boolean inverted = false;

        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "mode":
                    String modeName = reader.nextString();
                    // The single letters map as follows: "s" is subtract, "a" is add and "n" is
                    // none.
                    switch (modeName) {
                        case "s":
                            mode = Mask.MaskMode.MASK_MODE_SUBTRACT;
                            break;
                        case "a":
                            mode = Mask.MaskMode.MASK_MODE_ADD;
                            break;
                        case "n":
                            mode = Mask.MaskMode.MASK_MODE_NONE;
                            break;

                        case "i":
                            // Besides setting INTERSECT, this adds a warning to the parse context
                            // so the caller can surface it.
                            context.addWarning("Animation contains intersect masks. They are not supported but will be treated like add masks.");
                            mode = Mask.MaskMode.MASK_MODE_INTERSECT;
                            break;
                        default:
                            // Any unknown letter, such as "x", is logged and becomes
                            // MASK_MODE_ADD.
                            AppLogger.warning("Unknown mask mode " + modeName + ". Defaulting to Add.");
                            mode = Mask.MaskMode.MASK_MODE_ADD;
                            break;
                    }
                    break;
                case "pt":
                    maskPath = FieldReaders.parseShapeValue(reader, context);
                    break;
                case "o":
                    opacity = FieldReaders.parseFieldValue(reader, context);
                    break;
                case "inv":
                    inverted = reader.nextBoolean();
                    break;
                default:
                    // Skipping the value keeps the reader aligned with the next name.
                    reader.skipValue();
            }
        }
        reader.endObject();

        return new Mask(mode, maskPath, opacity, inverted);
    }
}
