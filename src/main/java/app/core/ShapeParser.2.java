package app.core;

import java.io.IOException;

class ShapeParser {
    /**
     * Index order must match the switch. "s", "e" and "o" fill cp1, cp2 and cp3.
     */
    private static final JsonStreamReader.Options NAMES = JsonStreamReader.Options.of("s", "e", "o", "nm", "m", "hd");

    static ShapeData parse(JsonStreamReader reader, ParseContext context) throws IOException {
        String name = null;
        ShapeData.Mode mode = null;
        FormField cp1 = null;
        FormField cp2 = null;
        FormField cp3 = null;
        // Keys absent from the JSON leave these as null and false.
        boolean hidden = false;

        // The caller must already have entered the object. This loop reads only its names.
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
                // Unknown keys are skipped, so the reader stays positioned on the next name.
                default:
                    reader.skipValue();
            }
        }

        return new ShapeData(name, mode, cp1, cp2, cp3, hidden);
    }
}
