/*
 * Dialog button handler whose click dismisses the dialog and nothing else; the stored main
 * activity is not touched.
 */
package star.dialer.photodialer;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final StarMainActivity activity;

    DialogDismissListener(StarMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
