/*
 * Decides whether the one known license key is still valid, taking its expiry as the given or
 * stored time plus 183 days (15,811,200,000 ms). formatExpiry and isExpired take an SKU and a time
 * from the caller. isActive reads the time stored under the key in the SharedPreferences named
 * after the package.
 */
package app.velrefen.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LicenseExpiry
{
    private static String licenseKey = "adb.180";

    public static String getLicenseKey() { return licenseKey; }

    public static String formatExpiry(Context context, String iabSku, long expiry)
    {
        if (iabSku == null)
            return "";

        if (iabSku.equals(licenseKey))
            expiry += (183L * 24L * 3600L * 1000L); //  183 days

        if (expiry < System.currentTimeMillis())
            return "";

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(expiry);
        return DateFormatter.formatDateTime(context, cal);
    }

    public static boolean isActive(Context ctx)
    {
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        long expiry = 0;
        // With no stored value the sum is 183 days after the epoch, which is already past, so the
        // result is false. The guard keeps expiry at 0 only when the sum is not positive.
        if (0 < prefs.getLong(licenseKey, 0) + (183L * 24L * 3600L * 1000L))
            expiry = prefs.getLong(licenseKey, 0) + (183L * 24L * 3600L * 1000L); //  183 days
        if (expiry >= System.currentTimeMillis())
            return true;
        return false;
    }
    public boolean isExpired(String iabSku, long expiry)
    {
        if ((iabSku == null) || (iabSku.isEmpty()))
            return true;

        if (iabSku.equals(licenseKey))
            expiry += (183L * 24L * 3600L * 1000L); //  183 days

        return expiry < System.currentTimeMillis();
    }

    public List<String> getLicenseKeys(){
        List<String> additionalSkuList = new ArrayList<String>();

        additionalSkuList.add(getLicenseKey());

        return additionalSkuList;
    }
}
