/*
 * Routes runtime permission results back to per-request callbacks. request takes a fresh request
 * code from a static counter that starts at 200 and keeps the callback in a static map under that
 * code. onRequestPermissionsResult looks the code up and removes it, so each callback fires once,
 * then splits the permissions into granted and denied lists.
 */
package util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Requests runtime permissions and hands each result to the callback given with its request. The
 * activity forwards onRequestPermissionsResult here.
 */
public final class PermissionHelper {
    public interface Callback {
        void onResult(boolean allGranted, int requestCode, ArrayList<String> granted, ArrayList<String> denied);
    }

    private static final SparseArray<Callback> callbacks = new SparseArray<>();
    private static int nextRequestCode = 200;

    private PermissionHelper() {
    }

    public static void request(Activity activity, String[] permissions, Callback callback) {
        int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        Callback callback = callbacks.get(requestCode);
        // Codes this helper did not issue, or has already handled, are ignored.
        if (callback == null) {
            return;
        }
        callbacks.remove(requestCode);
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // allGranted is true whenever nothing was denied, which includes an empty permissions
        // array.
        callback.onResult(denied.isEmpty(), requestCode, granted, denied);
    }
}
