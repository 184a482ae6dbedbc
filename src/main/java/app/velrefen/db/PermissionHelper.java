/*
 * Requests the app's storage and network permissions and reacts to the user's answer.
 * requestMissingPermissions checks each entry of REQUIRED_PERMISSIONS and, if any is still denied,
 * asks for the whole list under request code 3892. The activity must pass its permission result
 * arguments to handlePermissionResult, which only acts on that same code; if any permission came
 * back denied, it shows a timed message and finishes the activity four seconds later through the
 * given Handler.
 */
package app.velrefen.db;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    /**
     * Both methods work from this list, and the request always sends all five entries, including
     * ones already granted.
     */
    static final String[] REQUIRED_PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.ACCESS_WIFI_STATE
    };

    public static int handlePermissionResult(final Activity activity, Handler handler, int requestCode, String[] permissions, int[] grantResults) {
        boolean permissionRequired = false;
        // Results for any other request code are ignored and reported as 0.
        if (requestCode == 3892) {
            // A single denied entry is enough to mark permissions as required.
            for(int i = 0; i < permissions.length; i++) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionRequired = true;
                }
            }
            if (permissionRequired) {
                ThemeHelper.showTimedMessage(activity, "The app needs your permissions to work properly!");
                // Finishing is posted with a 4000 ms delay, so the message stays visible before
                // the activity closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 4000);
            }
        }
        // Returns 1 when something was denied and the activity is about to close, otherwise 0.
        return permissionRequired ? 1 : 0;
    }

    public static boolean requestMissingPermissions(Activity activity, Handler handler, int requestCode) {
        boolean permissionRequired = false;
        boolean rationale = false;
        for (int i = 0; i < REQUIRED_PERMISSIONS.length; i++) {
            // Storage permissions are not requested above API 29
            if (((Build.VERSION.SDK_INT > 29)
                    && ((REQUIRED_PERMISSIONS[i].equals(android.Manifest.permission.READ_EXTERNAL_STORAGE))
                    || (REQUIRED_PERMISSIONS[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))))
                    || (ContextCompat.checkSelfPermission(activity, REQUIRED_PERMISSIONS[i]) == PackageManager.PERMISSION_GRANTED)) {
                continue;
            }
            permissionRequired = true;
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, REQUIRED_PERMISSIONS[i])) {
                rationale = true;
            }
        }
        // rationale is only set where permissionRequired is set too, so this test has the same
        // outcome as permissionRequired alone.
        if (rationale || permissionRequired) {
            ActivityCompat.requestPermissions(activity, REQUIRED_PERMISSIONS, 3892);
        }
        // true means a request was started and its answer arrives later in the activity's
        // permission result callback.
        return permissionRequired;
    }

}
