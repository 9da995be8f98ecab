/*
 * Loops over the fields of the current object, keeping nm, mm and hd and skipping the rest, so
 * absent fields leave null, null and false in the ModeItem.
 */
package app.core;

import java.io.IOException;

/**
 * Parses the "nm", "mm" and "hd" fields of a node into a {@link ModeItem}.
 */
class VersionParser {

  private static final JsonReader2.Options NAMES = JsonReader2.Options.of("nm", "mm", "hd");

  static ModeItem parse(JsonReader2 reader)
      throws IOException {
    String name = null;
    ModeItem.Mode matchMode = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          matchMode = ModeItem.Mode.forId(reader.nextInt());
          break;
        case 2:
          hidden = reader.nextBoolean();
          break;
        default:
          // Skipping both the name and its value keeps the reader aligned on the next field.
          reader.skipName();
          reader.skipValue();
      }
    }

    return new ModeItem(name, matchMode, hidden);
  }
}
