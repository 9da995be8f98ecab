/*
 * A singleton DialogInterface.OnClickListener whose onClick ignores both the dialog and the
 * button, so one instance can serve any button.
 */
package app.core;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

  public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

  private NoOpDialogClickListener() {}

  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}
