// Stand-in for the ad SDK's banner view; the ad service is not rebuilt here. It fetches nothing: it
// shows a placeholder saying that an ad would stand here, and whether the request asked for
// non-personalised ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xffd8d8d8);
        setTextColor(0xff303030);
    }

    public void loadAd(AdRequest request) {
        if (request == null) {
            setText("Ad placeholder: no request");
            return;
        }
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        boolean npa = extras != null && "1".equals(extras.getString("npa"));
        setText(npa ? "Ad placeholder (non-personalised)" : "Ad placeholder");
    }

    /**
     * Only toggles the enabled state, unlike the SDK, where pause halts ad processing.
     */
    public void pause() {
        setEnabled(false);
    }

    public void resume() {
        setEnabled(true);
    }

    public void destroy() {
        setText("");
    }
}
