/*
 * Shows the privacy policy in a full-screen WebView with JavaScript enabled, keeping the screen
 * on. When ConnectivityChecker reports a connection the online page is loaded. Otherwise the
 * bundled asset copy is loaded and a toast asks the user to connect. A progress dialog is shown at
 * the start of either load, and PrivacyWebViewClient receives this activity.
 */
package star.dialer.photodialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

public class StarPrivacyPolicyActivity extends Activity {
    ProgressDialog progressDialog;
    ImageView backButton;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The feature request and window flags come before setContentView.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.star_activity_privacy_policy);
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Please wait...");
        // Cancelable by back or a touch outside, so the user can close the dialog during a slow
        // load.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        backButton = (ImageView) findViewById(R.id.fback);
        webView = (WebView) findViewById(R.id.webView1);
        backButton.setOnClickListener(new PrivacyBackListener(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new PrivacyWebViewClient(this,this));

        ConnectivityChecker connectivityChecker = ConnectivityChecker
                .getInstance(getApplicationContext());
        // The Boolean is unboxed by the if below.
        Boolean isInternet = connectivityChecker.isOnline(getApplicationContext());
        if (isInternet) {
            progressDialog.show();
            // If loadUrl throws, the dialog is dismissed so it does not stay on screen.
            try {
                webView.loadUrl("http://privacy.example/Privacy_Policy.html");
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        } else {
            // Offline: show the bundled copy of the policy
            progressDialog.show();
            try {
                webView.loadUrl("file:///android_asset/Privacypolicy.html");
            } catch (Exception e) {
                progressDialog.dismiss();
            }
            // The toast appears right after the offline load starts.
            Toast.makeText(getApplicationContext(),
                    "Please connect to internet! ", Toast.LENGTH_LONG).show();
        }

    }

}
