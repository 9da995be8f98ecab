package app.core;

import android.app.RemoteInput;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Data class containing information to add remote input to a {@link Notification}. This allows
 * users to input a reply inline with the notification.
 * <p>
 * Use {@link Builder} to construct the RemoteReplyInput
 * <p>
 * Use {@link Builder#setAllowFreeFormInput(boolean)} to configure inline remote reply
 * (i.e. one with free form inline reply data, as opposed to pick one from a provided list
 * of choices)
 */
public final class RemoteReplyInput {
    private final String resultKey;
    private final CharSequence label;
    private final CharSequence[] choices;
    private final boolean allowFreeFormInput;
    private final int editChoicesBeforeSending;
    private final Bundle extras;
    private final Set<String> allowedDataTypes;

    /**
     * Every field is assigned before the check, because the check reads through the getters. An
     * editChoicesBeforeSending of 2 with free-form input off throws IllegalArgumentException.
     */
    RemoteReplyInput(String resultKey, CharSequence label, CharSequence[] choices,
                     boolean allowFreeFormInput, int editChoicesBeforeSending, Bundle extras,
                     Set<String> allowedDataTypes) {
        this.resultKey = resultKey;
        this.label = label;
        this.choices = choices;
        this.allowFreeFormInput = allowFreeFormInput;
        this.editChoicesBeforeSending = editChoicesBeforeSending;
        this.extras = extras;
        this.allowedDataTypes = allowedDataTypes;
        // 2 means that the choices may be edited before sending
        if (getEditChoicesBeforeSending() == 2 && !getAllowFreeFormInput()) {
            throw new IllegalArgumentException("setEditChoicesBeforeSending requires"
                    + " setAllowFreeFormInput");
        }
    }

    /**
     * The argument must be a platform RemoteInput; any other object throws ClassCastException on
     * the cast.
     */
    static class EditChoicesHelper {
        static int getEditChoicesBeforeSending(Object remoteInput) {
            return ((RemoteInput) remoteInput).getEditChoicesBeforeSending();
        }

        static RemoteInput.Builder setEditChoicesBeforeSending(RemoteInput.Builder builder,
                                                               int editChoicesBeforeSending) {
            return builder.setEditChoicesBeforeSending(editChoicesBeforeSending);
        }
    }

    /**
     * Thin wrappers over the platform data-type API; getAllowedDataTypes casts its argument the
     * same way as EditChoicesHelper.
     */
    static class DataHelper {
        static Set<String> getAllowedDataTypes(Object remoteInput) {
            return ((RemoteInput) remoteInput).getAllowedDataTypes();
        }

        static RemoteInput.Builder setAllowDataType(RemoteInput.Builder builder, String mimeType,
                                                    boolean doAllow) {
            return builder.setAllowDataType(mimeType, doAllow);
        }

        /**
         * Converts to a platform RemoteInput first, so the data results go into the intent under
         * the converted input's result key.
         */
        static void addDataResultToIntent(RemoteReplyInput remoteInput, Intent intent,
                                          Map<String, Uri> dataResults) {
            RemoteInput.addDataResultToIntent(RemoteReplyInput.toRemoteInput(remoteInput),
                    intent, dataResults);
        }

        static Map<String, Uri> getDataResultsFromIntent(Intent intent, String remoteInputResultKey) {
            return RemoteInput.getDataResultsFromIntent(intent, remoteInputResultKey);
        }
    }

    /**
     * Helper class for platform API access
     */
    static class ApiHelper {
        /**
         * Label, choices, free-form flag and extras are always copied. Data types are applied only
         * on API 26+, and edit-choices only on API 29+. Below those levels both settings are
         * dropped without error. A null type set adds nothing.
         */
        public static RemoteInput toRemoteInput(RemoteReplyInput remoteInput) {
            RemoteInput.Builder builder = new RemoteInput.Builder(remoteInput.getResultKey()).setLabel(
                            remoteInput.getLabel())
                    .setChoices(remoteInput.getChoices())
                    .setAllowFreeFormInput(remoteInput.getAllowFreeFormInput())
                    .addExtras(remoteInput.getExtras());
            if (Build.VERSION.SDK_INT >= 26) {
                Set<String> allowedDataTypes = remoteInput.getAllowedDataTypes();
                if (allowedDataTypes != null) {
                    for (String type : allowedDataTypes) {
                        DataHelper.setAllowDataType(builder, type, true);
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= 29) {
                EditChoicesHelper.setEditChoicesBeforeSending(builder,
                            remoteInput.getEditChoicesBeforeSending());
            }
            return builder.build();
        }

        /**
         * remoteInputs must be a RemoteInput[]; any other type throws ClassCastException.
         */
        static void addResultsToIntent(Object remoteInputs, Intent intent, Bundle results) {
            RemoteInput.addResultsToIntent((RemoteInput[]) remoteInputs, intent, results);
        }

        static Bundle getResultsFromIntent(Intent intent) {
            return RemoteInput.getResultsFromIntent(intent);
        }
    }

    /**
     * Converts {@link RemoteReplyInput} to a {@link android.app.RemoteInput}
     * @return {@link android.app.RemoteInput}
     */
    static RemoteInput toRemoteInput(RemoteReplyInput result) {
        return RemoteReplyInput.ApiHelper.toRemoteInput(result);
    }

    /**
     * Converts an array of RemoteReplyInput to an array of {@link android.app.RemoteInput}
     * @return array of {@link android.app.RemoteInput}
     */
    static RemoteInput[] toRemoteInputs(RemoteReplyInput[] remoteInputs) {
        // A null array gives null. Each element must be non-null, since toRemoteInput calls its
        // getters.
        if (remoteInputs == null) {
            return null;
        }
        // The result has the same length and order as the input.
        RemoteInput[] platformArray = new RemoteInput[remoteInputs.length];
        for (int i = 0; i < remoteInputs.length; i++) {
            platformArray[i] = toRemoteInput(remoteInputs[i]);
        }
        return platformArray;
    }

    /**
     * Gets the remote input specific results contained in an Intent.
     */
    public static Bundle getResultsFromIntent(Intent intent) {
        return ApiHelper.getResultsFromIntent(intent);
    }

    /**
     * Returns the flag for allowing the user to provide their own custom reply
     */
    public boolean getAllowFreeFormInput() {
        return allowFreeFormInput;
    }

    /**
     * Returns the mime types that are allowed to be entered as data into the remote input.
     */
    public Set<String> getAllowedDataTypes() {
        return allowedDataTypes;
    }

    /**
     * Returns the choices the user can select from
     */
    public CharSequence[] getChoices() {
        return choices;
    }

    /**
     * Only 2 is checked by the constructor, and it needs free-form input. The Builder has no
     * setter for this, so a built input always carries 0.
     */
    public int getEditChoicesBeforeSending() {
        return editChoicesBeforeSending;
    }

    /**
     * Returns the additional metadata
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * Returns the label to display to users when collecting inline input
     */
    public CharSequence getLabel() {
        return label;
    }

    /**
     * Returns the key where the text input value will be stored in the {@link Intent}
     * populated by the remote input.
     */
    public String getResultKey() {
        return resultKey;
    }

    /**
     * Returns whether this {@link RemoteInput} is only capable of receiving data as results.
     */
    public boolean isDataOnlyInput() {
        // True only when free-form input is off, choices are null or empty, and at least one data
        // type is allowed.
        return !getAllowFreeFormInput()
                && (getChoices() == null || getChoices().length == 0)
                && getAllowedDataTypes() != null && !getAllowedDataTypes().isEmpty();
    }

    /**
     * Builder to construct RemoteReplyInput
     */
    public static final class Builder {
        private final String resultKey;
        private CharSequence label;
        private CharSequence[] choices;
        /**
         * build() passes these very set and bundle objects to the new input. Later addExtras calls
         * on this builder change the extras of inputs it already built.
         */
        private final Set<String> allowedDataTypes = new HashSet<>();
        private final Bundle extras = new Bundle();
        /**
         * On by default, so an input with no choices still accepts typed replies.
         */
        private boolean allowFreeFormInput = true;
        private int editChoicesBeforeSending = 0;

        /**
         * Constructor specifying the {@link Intent} Extras bundle key to store the user input under.
         *
         * @param resultKey bundle key
         */
        public Builder(String resultKey) {
            // A null key fails here instead of later in build() or in the platform builder.
            if (resultKey == null) {
                throw new IllegalArgumentException("Result key can't be null");
            }
            this.resultKey = resultKey;
        }

        /**
         * Merge additional metadata into this object's Extras.
         *
         * <p>Values within the Bundle will replace existing extras values in this Builder.
         *
         * @see #build
         */
        public Builder addExtras(Bundle extrasIn) {
            // A null bundle is ignored. Keys already present are overwritten by extrasIn's values.
            if (extrasIn != null) {
                extras.putAll(extrasIn);
            }
            return this;
        }

        /**
         * Combine all of the options that have been set and return a new {@link RemoteReplyInput}
         * object.
         */
        public RemoteReplyInput build() {
            // Throws IllegalArgumentException from the constructor if the edit-choices value
            // conflicts with free-form input.
            return new RemoteReplyInput(resultKey, label, choices, allowFreeFormInput,
                    editChoicesBeforeSending, extras, allowedDataTypes);
        }

        /**
         * Sets whether users can provide custom free-form input (other than the options provided by
         * {@link #setChoices(CharSequence[])}. Enabled by default.
         */
        public Builder setAllowFreeFormInput(boolean allowFreeform) {
            allowFreeFormInput = allowFreeform;
            return this;
        }

        /**
         * Sets a list of pre-defined choices for this input.
         *
         * @param choices array of values the user can choose from
         */
        public Builder setChoices(CharSequence[] choices) {
            this.choices = choices;
            return this;
        }

        /**
         * Sets the label to display to users when collecting inline input
         *
         * @param label label to be displayed
         */
        public Builder setLabel(CharSequence label) {
            this.label = label;
            return this;
        }
    }
}
