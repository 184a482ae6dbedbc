/*
 * Builds an AdMob request whose personalization follows a stored consent flag: a plain request
 * when the flag is set, otherwise one carrying the "npa" extra set to "1" for non-personalized
 * ads.
 */
package app.velrefen.db;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import gmin.app.velrefen.R;

public class AdRequestHelper {

    public AdRequest buildAdRequest(Context context) {
        AdRequest ret;
        try {
            if (isEuConsentStored(context))
                ret = new AdRequest.Builder().build();
            else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                ret = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
        } catch (Exception e) {
            // Any failure while building yields null, so callers must check the result before
            // loading an ad.
            ret = null;
        }
        return ret;
    }

    public boolean isEuConsentStored(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).
                getBoolean(context.getString(R.string.appShPref_admobcns_eu), false);
    }

}
