/*
 * Web view callbacks for the privacy page. When a page finishes loading, the privacy activity's
 * progress dialog is dismissed. A load error shows its description as a short toast on the host
 * activity.
 */
package star.dialer.photodialer;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class PrivacyWebViewClient extends WebViewClient {
    final StarPrivacyPolicyActivity activity;
	private final Activity hostActivity;
	
	PrivacyWebViewClient(StarPrivacyPolicyActivity activity, Activity hostActivity) {
		this.activity = activity;
		this.hostActivity = hostActivity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
	    activity.progressDialog.dismiss();
	    super.onPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Toast.makeText(hostActivity, description, Toast.LENGTH_SHORT).show();
	}
}
