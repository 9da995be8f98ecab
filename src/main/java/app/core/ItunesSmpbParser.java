/*
 * Reads gapless-playback encoder delay and padding from iTunSMPB metadata. parse walks the entries
 * in order and stops at the first usable one whose text parses. That is either a text frame
 * described as iTunSMPB, or a comment frame in the com.apple.iTunes domain with that description.
 * The values go into the public fields, which stay -1 until then.
 */
package app.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ItunesSmpbParser {
    /**
     * Skips one space-led group of eight hex digits and captures the next two groups as delay and
     * padding. For example, " 00000000 00000840 000001CA" gives 2112 and 458.
     */
    private static final Pattern PATTERN = Pattern.compile("^ [0-9a-fA-F]{8} ([0-9a-fA-F]{8}) ([0-9a-fA-F]{8})");
    public int encoderDelay = -1;
    public int encoderPadding = -1;

    public ItunesSmpbParser() {
    }

    private final boolean parseSmpb(String comment) {
        Matcher matcher = PATTERN.matcher(comment);

        try {
            if (matcher.find()) {
                String firstGroup = matcher.group(1);
                int sdkInt = MediaUtil.SDK_INT;
                // Eight hex digits can exceed the int range. Integer.parseInt then throws, and the
                // catch counts the entry as unparsed.
                int encoderDelayTemp = Integer.parseInt(firstGroup, 16);
                int encoderPaddingTemp = Integer.parseInt(matcher.group(2), 16);
                // An entry with both values zero counts as having no gapless info and leaves the
                // fields unchanged.
                if (encoderDelayTemp > 0 || encoderPaddingTemp > 0) {
                    this.encoderDelay = encoderDelayTemp;
                    this.encoderPadding = encoderPaddingTemp;
                    return true;
                }
            }
        } catch (NumberFormatException ignored) {
        }

        return false;
    }

    public final boolean hasGaplessInfo() {
        // Both fields are checked, although parseSmpb only ever sets them together.
        if (encoderDelay != -1 && encoderPadding != -1)
            return true;
        return false;
    }

    public final boolean parse(Metadata metadata) {
        int metadataEntryCount = metadata.length();
        int index = 0;
        while (index < metadataEntryCount) {
            Parcelable2 metadataEntry = metadata.get(index);
            if (metadataEntry instanceof TextInformationFrame) {
                TextInformationFrame textInformationFrame = (TextInformationFrame) metadataEntry;

                if (!"iTunSMPB".equals(textInformationFrame.description) || !this.parseSmpb(textInformationFrame.text))
                    index++;
                else
                    return true;
            } else if (metadataEntry instanceof CommentFrame) {
                CommentFrame commentFrame = (CommentFrame) metadataEntry;
                if (!"com.apple.iTunes".equals(commentFrame.domain) || !"iTunSMPB".equals(commentFrame.description) || !this.parseSmpb(commentFrame.text))
                    index++;
                else
                    return true;
            } else {
                index++;
            }
        }
        return false;
    }
}
