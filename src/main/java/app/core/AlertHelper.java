package app.core;

import android.content.Context;
import android.widget.Toast;

import com.galtetia.one.android.R;

/**
 * Short messages of the screens, shown as a toast. Without a connection the no-connection
 * message is shown instead of the given one, since the error then comes from the network.
 */
public final class AlertHelper {

    private AlertHelper() {
    }

    public static void show(Context context, String message, boolean isConnected) {
        String text = isConnected ? message : context.getString(R.string.no_connection_message);
        if (text != null && !text.isEmpty()) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showAlert(Context context, String message, boolean isConnected) {
        show(context, message, isConnected);
    }

    public static void showMessage(Context context, String message, boolean isConnected) {
        show(context, message, isConnected);
    }

    public static void showError(Context context, String message, boolean isConnected) {
        show(context, message, isConnected);
    }

    public static void showToast(Context context, boolean longDuration, String message) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
