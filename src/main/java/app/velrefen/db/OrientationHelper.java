/*
 * Pins an activity to the screen orientation it has right now, so later device turns no longer
 * rotate it. It compares the configuration's orientation with the display rotation to tell
 * displays whose natural orientation is landscape from those whose natural orientation is
 * portrait, then maps each of the four rotations to the matching fixed or reverse orientation.
 */
package app.velrefen.db;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationHelper {

    // Locks the activity to the orientation matching the current display rotation
    public static void applyRotationOrientation(Activity activity) {
        final WindowManager wm = (WindowManager) activity.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        final Configuration cfg = activity.getResources().getConfiguration();
        int rotation = wm.getDefaultDisplay().getRotation();
        // A landscape configuration at rotation 0 or 180, or a portrait one at 90 or 270, means
        // the display's natural orientation is landscape.
        if (((cfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
                && ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)))
                ||
            ((cfg.orientation == Configuration.ORIENTATION_PORTRAIT)
                && ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)))) {
            // Landscape-natural display: rotation 0 keeps landscape, 180 gives reverse landscape,
            // and 90 and 270 map to reverse portrait and portrait.
            if (rotation == Surface.ROTATION_0) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (rotation == Surface.ROTATION_90) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (rotation == Surface.ROTATION_180) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (rotation == Surface.ROTATION_270) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            // Portrait-natural display: 0 gives portrait, 90 landscape, 180 reverse portrait and
            // 270 reverse landscape; any other rotation value leaves the requested orientation
            // unchanged.
            if (rotation == Surface.ROTATION_0) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (rotation == Surface.ROTATION_90) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (rotation == Surface.ROTATION_180) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (rotation == Surface.ROTATION_270) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }

    }

}
