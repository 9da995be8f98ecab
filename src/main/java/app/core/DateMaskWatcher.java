/*
 * Masks typed digits as mm/dd/yyyy on the edit text it registers on, passing each watcher callback
 * to a delegate. beforeTextChanged takes a snapshot of the text, and onTextChanged strips
 * non-digits and builds the masked string into formatted. afterTextChanged writes formatted back,
 * clears the layout's error and places the cursor. The updating flag stops the watcher from
 * reformatting its own rewrite.
 */
package app.core;

import android.text.Editable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.galtetia.one.android.R;

import java.util.Locale;

/**
 * Date mask watcher for handling date
 */
public class DateMaskWatcher extends Validator {

    private String value = "";
    /**
     * Masked text built in onTextChanged and written into the field by afterTextChanged; it stays
     * null until the first change reaches the formatting step.
     */
    private String formatted;
    /**
     * Set in beforeTextChanged; onTextChanged uses it in place of the new text when it detects a
     * deletion.
     */
    private String rawText = "";
    private String previousText = "";
    private boolean updating;
    private boolean deleting = false;
    private int previousLength = 0;
    private boolean cursorPending = false;
    private int cursorPosition = 0;
    /**
     * One after a normal beforeTextChanged and zero when its slash check throws; onTextChanged
     * uses it as slack in its deletion test.
     */
    int offset = 0;


    DateMaskWatcher(Builder builder) {
        super(builder);
        TextView editText = editTextRef.get();
        if (editText != null) {
            editText.addTextChangedListener(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        delegate.afterTextChanged(s);

        AppCompatEditText textView = editTextRef.get();
        if (updating)
            return;

        updating = true;
        // Replacing the whole text fires the watcher again. updating makes the nested
        // onTextChanged and afterTextChanged return early, though the delegate still hears them.
        s.clear();
        s.insert(0, formatted);
        updating = false;

        layoutRef.get().setHintTextAppearance(R.style.normal_appearance);
        layoutRef.get().setError(null);

        //setup cursor position to the correct location
        if (deleting) {
            if (textView.getSelectionStart() > 0) {
                textView.setSelection(textView.getSelectionStart() - 1);
            } else {
                textView.setSelection(textView.getSelectionStart());
            }

            if (cursorPending) {
                textView.setSelection(cursorPosition);
                cursorPending = false;
            }
        } else {
            if (cursorPending) {
                // A target past the end of the text is tried one place back, then as is. It is
                // dropped if both are out of range.
                if (cursorPosition > textView.length()) {
                    try {
                        textView.setSelection(cursorPosition - 1);
                    } catch (IndexOutOfBoundsException e) {
                        try {
                            textView.setSelection(cursorPosition);
                        } catch (IndexOutOfBoundsException outOfBoundsException) {
                            cursorPending = false;
                        }
                    }
                } else {
                    textView.setSelection(cursorPosition);
                }
                cursorPending = false;
            }
        }

    }

    @Override
    public void clear() {
        //not implemented

    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {

        this.value = value;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        rawText = charSequence.toString();
        previousText = editTextRef.get().getText().toString();

        if (start != 0) {
            cursorPosition = start + after;
        }

        CharSequence markNumber;
        CharSequence markDate;
        StringBuilder buff = new StringBuilder();
        StringBuilder reverseBuff = new StringBuilder();
        offset = 1;
        try {
            // An edit on a slash drops both the slash and the digit before it: for 12/3 with start
            // 2, the buffer becomes 123 and rawText becomes 13. Otherwise rawText ends up empty.
            // If start equals the length, charAt throws: offset becomes 0 and rawText keeps the
            // full text read above.
            if (start > 0 && charSequence.charAt(start) == '/') {
                markNumber = charSequence.subSequence(0, start);
                markDate = charSequence.subSequence(start + 1, charSequence.length());
                buff.append(markNumber);
                buff.append(markDate);
                markNumber = buff.subSequence(0, start - 1);
                markDate = buff.subSequence(start, charSequence.length() - 1);
                reverseBuff.append(markNumber);
                reverseBuff.append(markDate);
            }
            this.rawText = reverseBuff.toString();
        } catch (Exception ex) {
            offset = 0;
        }
        delegate.beforeTextChanged(charSequence, start, count, after);

    }

    //When is triggered, do the operations to format date

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String clean = charSequence.toString();

        // Continuing the example, the new text 123 gives 3 - 1 = 2 < 2 + 1 = 3. clean becomes 13,
        // so deleting the slash also removes the 2. With an empty rawText the test only passes
        // below length 2, which the second condition excludes.
        if (charSequence.length() - offset < rawText.length() + offset && charSequence.length() > 1) {
            //if we're here we're deleting
            clean = rawText;
        }

        delegate.onTextChanged(clean, start, before, count);

        if (clean.equals(formatted) || updating) {
            //If same value that we've set self
            return;
        }


        String numbersOnly = clean.replaceAll("\\D", "");  //strip the entered text of nondigits
        int dateLength = numbersOnly.length();
        deleting = false;

        // Zero or one digit is kept unmasked; for example, 1 stays 1.
        if (dateLength <= 1) {  //single digit for either month or date
            formatted = numbersOnly;
            if (previousLength > formatted.length()) {
                deleting = false;
            }
            previousLength = formatted.length(); //store the previous length for next entry
            return; //be on your merry way
        }

        // Only the first eight digits are kept, but dateLength still holds the full count, which
        // still picks the longer branch.
        if (dateLength > 8) {    //got mmddyyyy
            numbersOnly = numbersOnly.substring(0, 8);  //strip entered text so we don't get too many digits

        }


        // Two or three digits give mm/ plus the rest: 12 becomes 12/ and 123 becomes 12/3.
        if (dateLength <= 3) {    //got either mm or mmd
            if (formatted != null && previousLength > formatted.length()) {
                deleting = true;
            }

            String month = numbersOnly.substring(0, 2);  //grab mm
            String date = numbersOnly.substring(2);      //grab d, if any

            formatted = String.format(Locale.US, "%s/%s", month, date);  //return mm/ or mm/d
        } else {  //dateLength > 3
            if (formatted != null && previousLength > formatted.length()) {
                deleting = true;
            }

            // Four or more digits give mm/dd/ and the rest as the year: 12345 becomes 12/34/5 and
            // 12345678 becomes 12/34/5678.
            String month = numbersOnly.substring(0, 2); //grab mm
            String date = numbersOnly.substring(2, 4);  //grab dd
            String year = numbersOnly.substring(4);  //grab whatever is left of the numbers

            formatted = String.format(Locale.US, "%s/%s/%s", month, date, year);  //return mm/dd/ followed by the year digits
        }


        // If the text got shorter than it was before the edit, afterTextChanged is asked to
        // restore cursorPosition.
        if (charSequence.length() < previousText.length()) {
            cursorPending = true;
        }
        previousLength = formatted.length(); //store the previous length for next entry
    }
}
