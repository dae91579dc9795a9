// Stand-in for the support library's FragmentManager, which no registry serves under this
// obfuscated name: it hands on to the platform's FragmentManager.
package android.support.v4.a;

import android.app.FragmentManager;

public class ac {
    private final FragmentManager manager;

    ac(FragmentManager manager) {
        this.manager = manager;
    }

    /** Starts a transaction (beginTransaction). */
    public aq a() {
        return new aq(manager.beginTransaction());
    }
}
