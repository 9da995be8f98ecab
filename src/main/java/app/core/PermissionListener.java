package app.core;

/**
 * A form field that asked the screen for runtime permissions and takes the answer.
 */
public interface PermissionListener {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
