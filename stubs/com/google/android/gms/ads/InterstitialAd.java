// Stand-in for the ad service's InterstitialAd, which no registry serves here: loadAd makes it
// loaded at once, and show() only logs that an ad would show, after which it is no longer loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * No ad unit id check here; the real loadAd throws when none was set.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "would show ad " + adUnitId);
        loaded = false;
    }
}
