/*
 * Reads one shape object from a JSON stream into a ShapeContent. The caller must already have
 * opened the object: parse walks its names with select against a fixed list, reads each known
 * field through FieldReaders or the reader, and skips unknown names with their values. Gradient
 * color stops come from an array of named entries, which also marks the context as having colors.
 * Absent fields stay null, zero or false, except opacity, which defaults to 100.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ShapeParser2 {
  /**
   * Each name's position here is its case number in the main switch, so 'nm' is 0 and 'd' is 11;
   * reordering the list changes which field is read.
   */
  private static final JsonReader2.Options NAMES = JsonReader2.Options.of(
      "nm", "g", "o", "t", "s", "e", "w", "lc", "lj", "ml", "hd", "d");
  private static final JsonReader2.Options INDEXED_NAMES = JsonReader2.Options.of("p", "k");
  private static final JsonReader2.Options ENTRY_NAMES = JsonReader2.Options.of("n", "v");

  static ShapeContent parse(
      JsonReader2 reader, ParseContext context) throws IOException {
    String name = null;
    PointValue points = null;
    FieldValue opacity = null;
    GradientType gradientType = null;
    ScalarValue startPoint = null;
    ScalarValue endPoint = null;
    FormField fillColor = null;
    Component.ComponentType componentType = null;
    Component.ComponentSize componentSize = null;
    boolean hidden = false;
    FormField backgroundColor = null;
    List<FormField> colorStops = new ArrayList<>();
    float colorStopWidth = 0;

    while (reader.hasNext()) {
      switch (reader.select(NAMES)) {
        case 0:
          name = reader.nextString();
          continue;
        case 1:
          reader.beginObject();
          // readPointValue gets -1 unless 'p' comes before 'k' in the object.
          int index = -1;
          while (reader.hasNext()) {
            switch (reader.select(INDEXED_NAMES)) {
              case 0:
                index = reader.nextInt();
                break;
              case 1:
                points = FieldReaders.readPointValue(reader, context, index);
                break;
              default:
                reader.skipName();
                reader.skipValue();
            }
          }
          reader.endObject();
          break;
        case 2:
          opacity = FieldReaders.readFieldValue(reader, context);
          break;
        case 3:
          // Type 1 means linear; any other number means radial.
          gradientType = reader.nextInt() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
          break;
        case 4:
          startPoint = FieldReaders.readScalarValue(reader, context);
          continue;
        case 5:
          endPoint = FieldReaders.readScalarValue(reader, context);
          continue;
        case 6:
          fillColor = FieldReaders.readFormField(reader, context);
          continue;
        case 7:
          // Stored numbers are 1-based: 1 selects the first constant, and 0 or a number above the
          // constant count throws ArrayIndexOutOfBoundsException.
          componentType = Component.ComponentType.values()[reader.nextInt() - 1];
          break;
        case 8:
          componentSize = Component.ComponentSize.values()[reader.nextInt() - 1];
          break;
        case 9:
          colorStopWidth = (float) reader.nextDouble();
          break;
        case 10:
          hidden = reader.nextBoolean();
          break;
        case 11:
          reader.beginArray();
          while (reader.hasNext()) {
            String n = null;
            FormField color = null;
            reader.beginObject();
            while (reader.hasNext()) {
              switch (reader.select(ENTRY_NAMES)) {
                case 0:
                  n = reader.nextString();
                  break;
                case 1:
                  color = FieldReaders.readFormField(reader, context);
                  break;
                default:
                  reader.skipName();
                  reader.skipValue();
              }
            }
            reader.endObject();
            // 'o' sets the background color, 'd' and 'g' append a stop, and other names are
            // dropped; each entry needs an 'n', since n is dereferenced here.
            if (n.equals("o")) {
              backgroundColor = color;
            } else if (n.equals("d") || n.equals("g")) {
              context.setHasColors(true);
              colorStops.add(color);
            }
          }
          reader.endArray();
          // A single stop is doubled, so [c] becomes [c, c] and one stop still gives two ends.
          if (colorStops.size() == 1) {
            colorStops.add(colorStops.get(0));
          }
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }

    if (opacity == null) {
      opacity = new FieldValue(
          Collections.singletonList(new ValueWrapper<>(100)));
    }
    return new ShapeContent(name, gradientType, points, opacity, startPoint,
        endPoint, fillColor, componentType, componentSize, colorStopWidth,
        colorStops, backgroundColor, hidden);
  }
}
