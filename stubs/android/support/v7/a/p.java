// Stand-in for the appcompat AlertDialog.Builder, which no registry serves under this obfuscated
// name: it hands on to the platform's AlertDialog.Builder.
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class p {
    private final AlertDialog.Builder builder;

    public p(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /** setTitle(title). */
    public p a(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    /** setMessage(message). */
    public p b(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    /** setPositiveButton(text, listener). */
    public p a(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /** setNegativeButton(text, listener). */
    public p b(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** show(). */
    public AlertDialog c() {
        return builder.show();
    }
}
