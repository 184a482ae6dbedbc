package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

/**
 * Shows the installed version and opens the app's store page.
 */
public class VersionInfo {

    /** Writes the version name from the package into tv; throws when the package is unknown. */
    public void showVersion(Context context, TextView tv) throws PackageManager.NameNotFoundException {
        // versionName is null when the manifest sets none, and setText then shows empty text.
        tv.setText(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
    }

    /**
     * Opens the store page of packageName, of this app when it is empty; inBrowser opens the web
     * page instead of the store app.
     */
    public void openAppStore(Activity activity, String packageName, boolean inBrowser) {
        // Both null and "" mean this app.
        String id = packageName == null || packageName.isEmpty() ? activity.getPackageName() : packageName;
        String page = inBrowser ? "https://play.google.com/store/apps/details?id=" : "market://details?id=";
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page + id)));
    }
}
