/*
 * Overlay helper whose creation step always bails out: it logs an error, sets the inherited state
 * field to 4 and finishes the host activity.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;

public final class AdOverlayActivity extends ViewHelper {

  public AdOverlayActivity(Activity activity) {
    super(activity);
  }

  @Override
  public final void onCreateOverlay(Bundle bundle) {
    Log2.logError("AdOverlayParcel is null or does not contain valid overlay type.");
    state = 4;
    activity.finish();
  }

}
