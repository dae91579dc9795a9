// Stand-in for the support library's Fragment, which no registry serves under this obfuscated
// name: it is the platform's Fragment, with the short names that the app's fragments call and
// override.
package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class s extends Fragment {

    /** getActivity(). */
    public final Activity g() {
        return getActivity();
    }

    /** getResources(). */
    public final Resources h() {
        return getResources();
    }

    /** setArguments(bundle). */
    public void g(Bundle bundle) {
        setArguments(bundle);
    }

    /** startActivity(intent). */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** onCreateView, as the app's fragments override it. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onResume, as the app's fragments override it. */
    public void o() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        o();
    }
}
