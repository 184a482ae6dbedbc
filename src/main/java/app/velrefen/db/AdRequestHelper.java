package app.velrefen.db;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import gmin.app.velrefen.R;

import k1.e_2;

public class AdRequestHelper {

    /**
     * Returns null if building the request throws. Without stored consent the "npa" extra asks the
     * adapter for non-personalised ads.
     */
    public e_2 buildAdRequest(Context context) {
        e_2 ret;
        try {
            if (isEuConsentStored(context))
                ret = new e_2.a_2().c();
            else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                ret = new e_2.a_2()
                        .b(AdMobAdapter.class, extras)
                        .c();
            }
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    public boolean isEuConsentStored(Context context) {
        // Reads the app-named preferences file; a missing key counts as no consent.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).
                getBoolean(context.getString(R.string.appShPref_admobcns_eu), false);
    }

}
