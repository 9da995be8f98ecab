/*
 * Html.fromHtml passes each tag it does not handle to this handler, together with the text built
 * so far, and the handler edits that text in place.
 */
package app.core;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * The HTML tags of amounts and messages that Html.fromHtml leaves out: struck-through text
 * (strike, del, s) and list items (li, shown on their own line after a bullet).
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Lowercasing lets tags such as S or DEL match as well.
        String name = tag.toLowerCase();
        if (name.equals("strike") || name.equals("del") || name.equals("s")) {
            if (opening) {
                // A zero-length MARK_MARK span marks where the struck text starts, and it stays at
                // that offset while later text is appended.
                output.setSpan(new StrikethroughSpan(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
            } else {
                StrikethroughSpan[] spans = output.getSpans(0, output.length(), StrikethroughSpan.class);
                if (spans.length > 0) {
                    // The last span returned is taken as the open marker; it is replaced by a real
                    // span over the text since it.
                    StrikethroughSpan span = spans[spans.length - 1];
                    int start = output.getSpanStart(span);
                    output.removeSpan(span);
                    // An empty tag such as <s></s> leaves start equal to the length, so no span is
                    // added.
                    if (start != output.length()) {
                        output.setSpan(new StrikethroughSpan(), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } else if (name.equals("li") && opening) {
            // A line break is added only when the text so far does not already end in one, so a
            // first item or one after a break gets no blank line.
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
            output.append("\u2022 ");
        } else if (name.equals("ul") && !opening) {
            output.append('\n');
        }
    }
}
