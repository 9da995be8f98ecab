package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses {@link Shape} objects from JSON.
 */
class ShapeParser {
    private static final JsonReader2.FieldNames SHAPE_FIELDS =
            JsonReader2.FieldNames.of("ch", "size", "w", "style", "fFamily", "data");
    private static final JsonReader2.FieldNames SHAPES_FIELD = JsonReader2.FieldNames.of("shapes");

    /**
     * Unlike ComponentParser, this consumes the whole object, including its opening and closing
     * braces.
     */
    static Shape parse(JsonReader2 reader, ParseContext context) throws IOException {
        List<ShapePart> parts = new ArrayList<>();
        double width = 0;
        char c = 0;
        double size = 0;
        String style = null;
        String family = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(SHAPE_FIELDS)) {
                case 0:
                    // Only the first character of "ch" is kept; an empty string throws
                    // StringIndexOutOfBoundsException.
                    c = reader.nextString().charAt(0);
                    break;
                case 1:
                    size = reader.nextDouble();
                    break;
                case 2:
                    width = reader.nextDouble();
                    break;
                case 3:
                    style = reader.nextString();
                    break;
                case 4:
                    family = reader.nextString();
                    break;
                // "data" is an object; each element of its "shapes" array is parsed and cast to
                // ShapePart, and any other key is skipped.
                case 5:
                    reader.beginObject();
                    while (reader.hasNext()) {
                        if (reader.selectName(SHAPES_FIELD) == 0) {
                            reader.beginArray();
                            while (reader.hasNext()) {
                                parts.add((ShapePart) ObjectReaders.parse(reader, context));
                            }
                            reader.endArray();
                        } else {
                            reader.skipName();
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // Absent fields stay at 0, char 0 or null.
        return new Shape(parts, c, size, width, style, family);
    }
}
