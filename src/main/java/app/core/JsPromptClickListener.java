/*
 * Dialog click handler that confirms a JavaScript prompt with the text currently in the EditText,
 * whichever button was pressed.
 */
package app.core;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class JsPromptClickListener implements DialogInterface.OnClickListener {
    final JsPromptResult result;
    final EditText input;

    JsPromptClickListener(JsPromptResult result, EditText input) {
        this.result = result;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.confirm(input.getText().toString());
    }
}
