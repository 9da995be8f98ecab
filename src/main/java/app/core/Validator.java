package app.core;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;

/**
 * An input mask of a form field's text: it watches the field's edit text, formats what is typed
 * (a date as mm/dd/yyyy, an amount with grouped thousands) and passes every change on to the
 * field's own watcher. Each mask is kept under its key, the currency it formats ("" for dates).
 */
public abstract class Validator implements TextWatcher {

    public enum MaskType {
        MASK_DATE,
        MASK_MONEY
    }

    protected final WeakReference<AppCompatEditText> editTextRef;
    protected final WeakReference<TextInputLayout> layoutRef;
    protected final TextWatcher delegate;
    protected final String currency;
    protected final int decimals;

    protected Validator(Builder builder) {
        editTextRef = builder.editText != null ? builder.editText : new WeakReference<>(null);
        layoutRef = builder.inputLayout != null ? builder.inputLayout : new WeakReference<>(null);
        delegate = builder.textWatcher;
        currency = builder.currency != null ? builder.currency : "";
        decimals = builder.decimals;
    }

    public String getKey() {
        return currency;
    }

    public abstract String getValue();

    public abstract void setValue(String value);

    public abstract void clear();

    /** Shows the mask's value in the edit text again (after the mask was swapped in). */
    public void format() {
        AppCompatEditText editText = editTextRef.get();
        if (editText != null) {
            editText.setText(getValue());
        }
    }

    public static class Builder {
        private String currency;
        private TextWatcher textWatcher;
        private WeakReference<AppCompatEditText> editText;
        private WeakReference<TextInputLayout> inputLayout;
        private int decimals;

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setTextWatcher(TextWatcher textWatcher) {
            this.textWatcher = textWatcher;
            return this;
        }

        public Builder setEditText(WeakReference<AppCompatEditText> editText) {
            this.editText = editText;
            return this;
        }

        public Builder setInputLayout(WeakReference<TextInputLayout> inputLayout) {
            this.inputLayout = inputLayout;
            return this;
        }

        public Builder setDecimals(int decimals) {
            this.decimals = decimals;
            return this;
        }

        public Validator build(MaskType type) {
            return type == MaskType.MASK_DATE ? new DateMaskWatcher(this) : new MoneyMask(this);
        }
    }

    /**
     * Amounts: digits grouped by thousands with spaces, one decimal point and at most the given
     * decimals ("1234567.891" with 2 decimals shows "1 234 567.89"). The value is the plain
     * number ("1234567.89").
     */
    private static final class MoneyMask extends Validator {

        private String value = "";
        private boolean updating;

        private MoneyMask(Builder builder) {
            super(builder);
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public void setValue(String value) {
            this.value = value != null ? clean(value) : "";
        }

        @Override
        public void clear() {
            value = "";
        }

        @Override
        public void format() {
            AppCompatEditText editText = editTextRef.get();
            if (editText != null) {
                editText.setText(group(value));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (delegate != null) {
                delegate.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (delegate != null) {
                delegate.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (updating) {
                return;
            }
            value = clean(s.toString());
            String formatted = group(value);
            if (!formatted.equals(s.toString())) {
                // Replacing the text fires the watchers again; the flag ends that nested pass.
                updating = true;
                s.replace(0, s.length(), formatted);
                updating = false;
            }
            if (delegate != null) {
                delegate.afterTextChanged(s);
            }
        }

        /** Digits and the first decimal separator (a dot or comma), cut to the decimals. */
        private String clean(String text) {
            StringBuilder number = new StringBuilder();
            int separator = -1;
            for (char c : text.toCharArray()) {
                if (Character.isDigit(c)) {
                    if (separator < 0 || number.length() - separator <= decimals) {
                        number.append(c);
                    }
                } else if ((c == '.' || c == ',') && separator < 0 && decimals > 0) {
                    separator = number.length();
                    number.append('.');
                }
            }
            return number.toString();
        }

        private String group(String number) {
            int point = number.indexOf('.');
            String whole = point < 0 ? number : number.substring(0, point);
            StringBuilder grouped = new StringBuilder();
            for (int i = 0; i < whole.length(); i++) {
                if (i > 0 && (whole.length() - i) % 3 == 0) {
                    grouped.append(' ');
                }
                grouped.append(whole.charAt(i));
            }
            return point < 0 ? grouped.toString() : grouped + number.substring(point);
        }
    }
}
