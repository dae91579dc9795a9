// Stand-in for the support library's FragmentActivity, which no registry serves under this
// obfuscated name: it hands on to the platform's Activity and its FragmentManager.
package android.support.v4.a;

import android.app.Activity;

public class v extends Activity {

    /** The fragment manager (getSupportFragmentManager). */
    public ac f() {
        return new ac(getFragmentManager());
    }
}
