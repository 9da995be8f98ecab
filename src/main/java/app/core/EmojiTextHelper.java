/*
 * Adds or removes emoji handling on a TextView by rewriting its input filter array and its
 * transformation method. The constructor picks a strategy once. With allUncaught false, a
 * DisabledHelper checks isUnavailable before each call and otherwise forwards to its own
 * EnabledHelper. With true, an EnabledHelper acts directly. getFilters and getTransformationMethod
 * only transform values the caller passes in. setEnabled and setAllCaps write their results back
 * onto the TextView.
 */
package app.core;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextHelper {

    private final BaseHelper helper;

    /**
     * The choice between helpers is fixed for the lifetime of this object.
     */
    public EmojiTextHelper(final TextView textView, final boolean allUncaught) {
        ArgumentChecks.requireNonNull(textView, "textView cannot be null");
        if (!allUncaught) {
            helper = new DisabledHelper(textView);
        } else {
            helper = new EnabledHelper(textView);
        }
    }

    public InputFilter[] getFilters(final InputFilter[] filters) {
        return helper.getFilters(filters);
    }

    public boolean isEnabled() {
        return helper.isEnabled();
    }

    public void setAllCaps(final boolean allCaps) {
        helper.setAllCaps(allCaps);
    }

    public void setEnabled(final boolean enabled) {
        helper.setEnabled(enabled);
    }

    public TransformationMethod getTransformationMethod(
            final TransformationMethod transformationMethod) {
        return helper.getTransformationMethod(transformationMethod);
    }

    /**
     * Wraps a full EnabledHelper and skips its work while isUnavailable is true, returning inputs
     * unchanged or doing nothing.
     */
    private static class DisabledHelper extends BaseHelper {
        private final EnabledHelper helper;

        DisabledHelper(final TextView textView) {
            helper = new EnabledHelper(textView);
        }

        /**
         * Evaluated on every call, so the helper starts forwarding as soon as the call result
         * turns true.
         */
        private boolean isUnavailable() {
            return !androidx.emoji2.text.d.h();
        }

        @Override
        InputFilter[] getFilters(final InputFilter[] filters) {
            if (isUnavailable()) {
                return filters;
            }
            return helper.getFilters(filters);
        }

        /**
         * Not guarded: it reports the inner flag, which setEnabled keeps current even while
         * unavailable.
         */
        @Override
        public boolean isEnabled() {
            return helper.isEnabled();
        }

        @Override
        void setAllCaps(final boolean allCaps) {
            if (isUnavailable()) {
                return;
            }
            helper.setAllCaps(allCaps);
        }

        @Override
        void setEnabled(final boolean enabled) {
            if (isUnavailable()) {
                // only the flag is recorded while emoji support is unavailable
                helper.setEnabledFlag(enabled);
            } else {
                helper.setEnabled(enabled);
            }
        }

        @Override
        TransformationMethod getTransformationMethod(final TransformationMethod transformationMethod) {
            if (isUnavailable()) {
                return transformationMethod;
            }
            return helper.getTransformationMethod(transformationMethod);
        }
    }

    /**
     * Base for both strategies; each body throws NullPointerException via throw null. Both
     * subclasses override all five methods.
     */
    static class BaseHelper {

        InputFilter[] getFilters(final InputFilter[] filters) {
            throw null;
        }

        public boolean isEnabled() {
            throw null;
        }

        void setAllCaps(final boolean allCaps) {
            throw null;
        }

        void setEnabled(final boolean enabled) {
            throw null;
        }

        TransformationMethod getTransformationMethod(final TransformationMethod transformationMethod) {
            throw null;
        }
    }

    /**
     * Does the actual emoji work: it keeps one EmojiInputFilter bound to the TextView and an
     * enabled flag that decides whether filters and transformations are added or removed.
     */
    private static class EnabledHelper extends BaseHelper {

        private final TextView textView;
        private final EmojiInputFilter inputFilter;

        /**
         * Starts true, so a new helper adds emoji handling until setEnabled(false) is called.
         */
        private boolean enabled;

        EnabledHelper(final TextView textView) {
            this.textView = textView;
            this.enabled = true;
            this.inputFilter = new EmojiInputFilter(textView);
        }

        /**
         * Appends this helper's own filter unless that same instance is already present. Example:
         * [A, B] becomes [A, B, inputFilter], and a second call returns that array unchanged, so
         * repeated calls don't grow it.
         */
        private InputFilter[] addInputFilter(final InputFilter[] filters) {
            int numFilters = filters.length;

            for (int i = 0; i < numFilters; i++) {
                // Compares by identity, so another EmojiInputFilter instance does not count as
                // present.
                if (filters[i] == inputFilter) {
                    return filters;
                }
            }

            final InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, numFilters);
            newFilters[numFilters] = inputFilter;
            return newFilters;
        }

        /**
         * Maps array position to filter for every EmojiInputFilter, including ones not created by
         * this helper. Example: [A, E, B] gives {1: E}.
         */
        private SparseArray<InputFilter> getEmojiFilters(InputFilter[] filters) {
            SparseArray<InputFilter> sparseArray =
                    new SparseArray<>(1);
            for (int i = 0; i < filters.length; i++) {
                InputFilter filter = filters[i];
                if (filter instanceof EmojiInputFilter) {
                    sparseArray.put(i, filter);
                }
            }
            return sparseArray;
        }

        /**
         * Copies the non-emoji filters in their original order. Example: [A, E, B] has one emoji
         * entry, so the result has length 2 and is [A, B]. With no emoji filters the input array
         * itself is returned.
         */
        private InputFilter[] removeEmojiInputFilters(final InputFilter[] filters) {
            SparseArray<InputFilter> sparseArray =
                    getEmojiFilters(filters);

            if (sparseArray.size() == 0) {
                return filters;
            }

            final int size = filters.length;
            final InputFilter[] filtersWithoutEmojis =
                    new InputFilter[filters.length - sparseArray.size()];

            int index = 0;

            for (int i = 0; i < size; i++) {
                int indexOfResult = sparseArray.indexOfKey(i);

                // A negative indexOfKey means position i held no emoji filter, so it is kept.
                if (indexOfResult < 0) {
                    filtersWithoutEmojis[index] = filters[i];
                    index++;
                }
            }

            return filtersWithoutEmojis;
        }

        /**
         * Restores the transformation that an EmojiTransformationMethod wraps; any other value
         * passes through.
         */
        private TransformationMethod unwrapTransformationMethod(
                final TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getOriginalTransformationMethod();
            } else {
                return transformationMethod;
            }
        }

        /**
         * Round-trips the TextView's filters through getFilters, so the result follows the current
         * enabled flag.
         */
        private void updateInputFilters() {
            InputFilter[] filters = textView.getFilters();
            filters = getFilters(filters);
            textView.setFilters(filters);
        }

        /**
         * Avoids double wrapping and leaves password transformations unwrapped; anything else gets
         * an EmojiTransformationMethod around it.
         */
        private TransformationMethod wrapTransformationMethod(
                final TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            } else if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            } else {
                return new EmojiTransformationMethod(transformationMethod);
            }
        }

        @Override
        InputFilter[] getFilters(final InputFilter[] filters) {
            if (!enabled) {
                return removeEmojiInputFilters(filters);
            }
            return addInputFilter(filters);
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Only true triggers a refresh of the transformation method; false does nothing.
         */
        @Override
        void setAllCaps(final boolean allCaps) {
            if (allCaps) {
                updateTransformationMethod();
            }
        }

        /**
         * The flag is stored first, so both updates below see the new state.
         */
        @Override
        void setEnabled(final boolean enabled) {
            this.enabled = enabled;
            updateTransformationMethod();
            updateInputFilters();
        }

        @Override
        TransformationMethod getTransformationMethod(
                final TransformationMethod transformationMethod) {
            if (enabled) {
                return wrapTransformationMethod(transformationMethod);
            }
            return unwrapTransformationMethod(transformationMethod);
        }

        /**
         * Records the flag without touching the TextView; used by DisabledHelper while
         * isUnavailable is true.
         */
        void setEnabledFlag(final boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Reads the TextView's current transformation, wraps or unwraps it according to the
         * enabled flag, and sets the result back.
         */
        void updateTransformationMethod() {
            final TransformationMethod transformationMethod =
                    getTransformationMethod(textView.getTransformationMethod());
            textView.setTransformationMethod(transformationMethod);
        }
    }
}
