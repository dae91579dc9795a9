/*
 * Loads and shows ads. loadInterstitial must run first and replaces the single shared
 * interstitial; showInterstitial shows it only once loading has finished. Every method swallows
 * any exception, so failures do nothing visible, including a show call before any load, when the
 * field is still null.
 */
package dialer.photodialer.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import star.dialer.photodialer.R;

public class AdHelper {
    static InterstitialAd interstitial = null;

    public static void showInterstitial() {
        try {
            if (interstitial.isLoaded())
                interstitial.show();
        } catch (Exception e){}
    }


    public static void loadInterstitial(Context context) {
        try {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(context.getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        } catch (Exception e){}
    }


    public static void loadBannerAd(AdView adView) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e){}
    }
}
