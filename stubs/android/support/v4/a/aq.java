// Stand-in for the support library's FragmentTransaction, which no registry serves under this
// obfuscated name: it hands on to the platform's FragmentTransaction.
package android.support.v4.a;

import android.app.FragmentTransaction;

public class aq {
    private final FragmentTransaction transaction;

    aq(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** replace(containerViewId, fragment). */
    public aq a(int containerViewId, s fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** addToBackStack(name). */
    public aq a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** commit(). */
    public int a() {
        return transaction.commit();
    }
}
