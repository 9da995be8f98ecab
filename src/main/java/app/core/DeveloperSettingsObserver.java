package app.core;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Content observer that sets the shared DeveloperSettings.settingsChanged flag on every change;
 * the given Handler is ignored because super receives null.
 */
final class DeveloperSettingsObserver extends ContentObserver {
  DeveloperSettingsObserver(Handler handler) {
    super(null);
  }

  @Override // android.database.ContentObserver
  public final void onChange(boolean selfChange) {
    DeveloperSettings.settingsChanged.set(true);
  }
}
