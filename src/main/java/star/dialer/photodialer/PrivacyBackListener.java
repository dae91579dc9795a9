/*
 * Click handler that routes a tap to the privacy activity's onBackPressed, the same path the
 * system back key takes.
 */
package star.dialer.photodialer;

import android.view.View;

class PrivacyBackListener implements View.OnClickListener {
	final StarPrivacyPolicyActivity activity;
	
	PrivacyBackListener(StarPrivacyPolicyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
