/*
 * Reads one component object from a streaming JSON reader, mapping short keys to fields by their
 * position in COMPONENT_FIELDS and skipping unknown keys. Nested values go through FieldReaders.
 * The d array holds named entries that are sorted either into a single o field or into a list.
 * After the loop, a missing helper value defaults to 100 and all collected parts go to the
 * Component constructor. The caller must open and close the object, because this method does
 * neither.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parses {@link Component} objects from JSON.
 */
class ComponentParser {
    /**
     * The case numbers in parse are positions in this list: nm is 0, c is 1, and so on up to d at
     * 8.
     */
    private static final JsonReader2.FieldNames COMPONENT_FIELDS =
            JsonReader2.FieldNames.of("nm", "c", "w", "o", "lc", "lj", "ml", "hd", "d");
    private static final JsonReader2.FieldNames ENTRY_FIELDS = JsonReader2.FieldNames.of("n", "v");

    static Component parse(JsonReader2 reader, ParseContext context) throws IOException {
        List<FormField> listFF = new ArrayList<>();
        String algName = null;
        FormField algFF = null;
        FormOptions algFilterIn = null;
        FormField helperFF = null;
        FieldValue helper = null;
        Component.ComponentType componentType = null;
        Component.ComponentSize componentSize = null;
        float weight = 0;
        boolean multiline = false;
        while (reader.hasNext()) {
            switch (reader.selectName(COMPONENT_FIELDS)) {
                case 0:
                    algName = reader.nextString();
                    break;
                case 1:
                    algFilterIn = FieldReaders.readFormOptions(reader, context);
                    break;
                case 2:
                    helperFF = FieldReaders.readFormField(reader, context);
                    break;
                case 3:
                    helper = FieldReaders.readFieldValue(reader, context);
                    break;
                case 4:
                    // Type and size are 1-based in the JSON, so 1 maps to the first enum constant,
                    // while 0 or a number above the constant count throws
                    // ArrayIndexOutOfBoundsException.
                    componentType = Component.ComponentType.values()[reader.nextInt() - 1];
                    break;
                case 5:
                    componentSize = Component.ComponentSize.values()[reader.nextInt() - 1];
                    break;
                case 6:
                    weight = (float) reader.nextDouble();
                    break;
                case 7:
                    multiline = reader.nextBoolean();
                    break;
                case 8:
                    reader.beginArray();
                    while (reader.hasNext()) {
                        reader.beginObject();
                        String name = null;
                        FormField ff = null;
                        while (reader.hasNext()) {
                            switch (reader.selectName(ENTRY_FIELDS)) {
                                case 0:
                                    name = reader.nextString();
                                    break;
                                case 1:
                                    ff = FieldReaders.readFormField(reader, context);
                                    break;
                                default:
                                    // Unknown keys inside an entry are skipped by both name and
                                    // value.
                                    reader.skipName();
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endObject();
                        // An entry with no n key leaves name null, and switching on a null String
                        // throws NullPointerException.
                        switch (name) {
                            case "o":
                                algFF = ff;
                                break;
                            case "d":
                            case "g":
                                // Both d and g mark the context as having a dash pattern and
                                // append the field, so the order of listFF follows the array.
                                context.setHasDashPattern(true);
                                listFF.add(ff);
                                break;
                            default:
                                // Other entries are ignored.
                        }
                    }
                    reader.endArray();
                    // This runs after the d array is read, so a list holding one field ends with
                    // two references to the same object, for example [x] becomes [x, x].
                    if (listFF.size() == 1) {
                        // A lone entry is duplicated.
                        listFF.add(listFF.get(0));
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }

        // Fall back to a single value of 100 when none was read.
        if (helper == null) {
            helper = new FieldValue(Collections.singletonList(new ValueWrapper<>(Integer.valueOf(100))));
        }

        return new Component(
                algName,
                algFF,
                listFF,
                algFilterIn,
                helper,
                helperFF,
                componentType,
                componentSize,
                weight,
                multiline);
    }
}
