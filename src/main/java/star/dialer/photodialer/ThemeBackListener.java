/*
 * Back-row handler for the theme screen that shows the interstitial first and then finishes the
 * theme activity.
 */
package star.dialer.photodialer;

import android.view.View;

import dialer.photodialer.util.AdHelper;

class ThemeBackListener implements View.OnClickListener {
	final StarThemeActivity themeActivity;
	
	ThemeBackListener(StarThemeActivity activity) {
		this.themeActivity = activity;
	}

	@Override
	public void onClick(View v) {
		AdHelper.showInterstitial();
		themeActivity.finish();
	}
	
}
