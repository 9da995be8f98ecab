/*
 * Runs text entering a TextView through EmojiCompat as an input filter. Once EmojiCompat has
 * loaded, each change is processed on the spot. While it is loading or not yet started, the filter
 * registers a lazily made init callback, which later reprocesses the view's whole text and
 * restores its selection. The callback holds the view and the filter only through weak references.
 */
package app.core;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiInputFilter implements InputFilter {
    private final TextView textView;
    private EmojiCompat.InitCallback delegate;

    private static class TextViewInitCallback extends EmojiCompat.InitCallback {
        private final Reference<TextView> textViewRef;
        private final Reference<EmojiInputFilter> filterRef;

        TextViewInitCallback(TextView view, EmojiInputFilter filter) {
            this.textViewRef = new WeakReference(view);
            this.filterRef = new WeakReference(filter);
        }

        /**
         * Matches by identity, so the callback does nothing once this filter has left the view's
         * filters or either reference has been cleared.
         */
        private boolean hasFilter(TextView text, InputFilter filter) {
            InputFilter[] inputFilters;
            if (filter == null || text == null || (inputFilters = text.getFilters()) == null) {
                return false;
            }
            for (int i = 0; i < inputFilters.length; i++) {
                if (inputFilters[i] == filter) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            TextView textView = (TextView) this.textViewRef.get();
            if (!hasFilter(textView, (InputFilter) this.filterRef.get())) {
                return;
            }
            // A view not attached to a window keeps its text as it is.
            if (textView.isAttachedToWindow()) {
                CharSequence processed = EmojiCompat.get().process(textView.getText());
                // The selection is read from the processed text before setText and then applied to
                // that same text.
                int selectionStart = Selection.getSelectionStart(processed);
                int selectionEnd = Selection.getSelectionEnd(processed);
                textView.setText(processed);
                if (processed instanceof Spannable) {
                    EmojiInputFilter.setSelection((Spannable) processed, selectionStart, selectionEnd);
                }
            }
        }
    }

    EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    private EmojiCompat.InitCallback getDelegate() {
        // Built once and reused, so repeated filter calls register the same callback object.
        if (this.delegate == null) {
            this.delegate = new TextViewInitCallback(this.textView, this);
        }
        return this.delegate;
    }

    static void setSelection(Spannable text, int start, int end) {
        // Selection.getSelectionStart and getSelectionEnd return -1 when there is no selection, so
        // negative bounds are skipped. Two valid bounds set a range, one valid bound sets a cursor
        // there, and none leaves the selection alone.
        if (start >= 0 && end >= 0) {
            Selection.setSelection(text, start, end);
        } else if (start >= 0) {
            Selection.setSelection(text, start);
        } else if (end >= 0) {
            Selection.setSelection(text, end);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (this.textView.isInEditMode()) {
            return source;
        }
        // EmojiCompat load states: 1 is LOAD_STATE_SUCCEEDED. 0 (loading) and 3 (default) both
        // fall through to registering the callback. 2 (failed) returns the text unchanged.
        int loadState = EmojiCompat.get().getLoadState();
        if (loadState != 0) {
            if (loadState == 1) {
                // Text that is set again unchanged is not processed a second time.
                boolean shouldProcess = (dend == 0 && dstart == 0 && dest.length() == 0 && source == this.textView.getText()) ? false : true;
                if (shouldProcess && source != null) {
                    // Only the changed range is processed: source "abcdef" with start 1 and end 4
                    // passes on "bcd", and the processed copy replaces the input.
                    if (start != 0 || end != source.length()) {
                        source = source.subSequence(start, end);
                    }
                    return EmojiCompat.get().process(source, 0, source.length());
                }
                return source;
            }
            if (loadState != 3) {
                return source;
            }
        }
        // Not loaded yet: reprocess the text once loading has finished.
        EmojiCompat.get().registerInitCallback(getDelegate());
        return source;
    }
}
