/*
 * Collects settings for a remote reply input and turns them into a RemoteReplyInput, resolving
 * label and choice resource ids against the given Context. build copies the result key, free-form
 * flag and extras into the builder, then applies the choices and the label.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

public class DialogOptions {

    private String resultKey;
    private boolean allowFreeFormInput;
    private int labelResId;
    private Bundle extras;
    private int[] itemResIds;
    private int choicesResId;

    public RemoteReplyInput build(Context context) {
        RemoteReplyInput.Builder builder = new RemoteReplyInput.Builder(resultKey)
                .setAllowFreeFormInput(allowFreeFormInput)
                .addExtras(extras);
        if (itemResIds != null) {
            CharSequence[] choices = new CharSequence[itemResIds.length];
            for (int i = 0; i < itemResIds.length; i++) {
                choices[i] = context.getText(itemResIds[i]);
            }
            builder.setChoices(choices);
        }
        // Applied after the individual item ids, so a nonzero string-array id replaces those
        // choices when both are set; an id of 0 means unset.
        if (choicesResId != 0) {
            builder.setChoices(context.getResources().getStringArray(choicesResId));
        }
        // A label id of 0 leaves the builder's label unset.
        if (labelResId != 0) {
            builder.setLabel(context.getText(labelResId));
        }
        return builder.build();
    }

}
