/*
 * Holds two parsers. The first reads a whole shape object: the first character, size, width, style
 * and family, plus parts collected from the nested data.shapes array through ObjectReaders; it
 * opens and closes the object itself. The second works on a different reader type and reads three
 * FormField values from s, e and o, together with a name, a mode and a hidden flag. It does not
 * open or close an object, and fields that are absent stay null or false.
 */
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

    static Shape parse(JsonReader2 reader, ParseContext context) throws IOException {
        List<ShapePart> parts = new ArrayList<>();
        // When absent, the numeric fields stay 0, the strings stay null and c stays the zero char.
        double width = 0;
        char c = 0;
        double size = 0;
        String style = null;
        String family = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(SHAPE_FIELDS)) {
                case 0:
                    // Only the first character of ch is kept, and an empty string throws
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
                case 5:
                    reader.beginObject();
                    while (reader.hasNext()) {
                        // Inside data only the shapes key is read, and every other key is skipped.
                        if (reader.selectName(SHAPES_FIELD) == 0) {
                            reader.beginArray();
                            while (reader.hasNext()) {
                                // Each array element is parsed generically and then cast, so an
                                // element that is not a ShapePart throws ClassCastException.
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
        return new Shape(parts, c, size, width, style, family);
    }

    /**
     * The case numbers in the second parse follow this order: s, e and o fill the three FormField
     * values, followed by nm, m and hd.
     */
    private static final JsonStreamReader.Options NAMES = JsonStreamReader.Options.of("s", "e", "o", "nm", "m", "hd");

    static ShapeData parse(JsonStreamReader reader, ParseContext context) throws IOException {
        String name = null;
        ShapeData.Mode mode = null;
        FormField cp1 = null;
        FormField cp2 = null;
        FormField cp3 = null;
        boolean hidden = false;

        while (reader.hasNext()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    cp1 = FieldReaders.parseValue(reader, context, false);
                    break;
                case 1:
                    cp2 = FieldReaders.parseValue(reader, context, false);
                    break;
                case 2:
                    cp3 = FieldReaders.parseValue(reader, context, false);
                    break;
                case 3:
                    name = reader.nextString();
                    break;
                case 4:
                    mode = ShapeData.Mode.forId(reader.nextInt());
                    break;
                case 5:
                    hidden = reader.nextBoolean();
                    break;
                default:
                    reader.skipValue();
            }
        }

        return new ShapeData(name, mode, cp1, cp2, cp3, hidden);
    }
}
