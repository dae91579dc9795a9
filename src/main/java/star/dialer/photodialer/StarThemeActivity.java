/*
 * Lists the themes through a ThemeAdapter and loads a banner and an interstitial ad. Both the
 * system back key and the on-screen back row end the screen with the interstitial shown.
 */
package star.dialer.photodialer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import dialer.photodialer.adapter.ThemeAdapter;
import dialer.photodialer.util.AdHelper;
import dialer.photodialer.util.AppPrefs;

public class StarThemeActivity extends Activity {

    ListView themeList;
    ThemeAdapter themeAdapter;
    AppPrefs preferences;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdHelper.showInterstitial();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.star_activity_themes);

        preferences = AppPrefs.getInstance(this);

        themeList = (ListView) findViewById(R.id.list_themes);

        themeAdapter = new ThemeAdapter(this, this);
        themeList.setAdapter(themeAdapter);
        // The back row goes through ThemeBackListener, which shows the interstitial before
        // finishing, whereas onBackPressed finishes first and then shows it.
        findViewById(R.id.ll_back).setOnClickListener(new ThemeBackListener(this));

        AdView adView = (AdView) findViewById(R.id.adView);
        AdHelper.loadBannerAd(adView);

        AdHelper.loadInterstitial(this);
    }
}
