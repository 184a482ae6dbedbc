// Stand-in for the ad SDK's banner view, which no registry here serves. It fetches nothing: it
// shows a placeholder saying that an ad would stand here, and whether the request asked for
// non-personalised ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;

import k1.e_2;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xffd8d8d8);
        setTextColor(0xff303030);
    }

    public void loadAd(e_2 request) {
        if (request == null) {
            setText("Ad placeholder: no request");
            return;
        }
        Bundle extras = request.networkExtras.get(AdMobAdapter.class);
        boolean npa = extras != null && "1".equals(extras.getString("npa"));
        setText(npa ? "Ad placeholder (non-personalised)" : "Ad placeholder");
    }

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
