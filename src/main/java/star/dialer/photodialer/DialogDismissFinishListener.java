/*
 * Dialog button handler that dismisses the dialog and then finishes the main activity it was built
 * with, closing that screen.
 */
package star.dialer.photodialer;

import android.content.DialogInterface;

class DialogDismissFinishListener implements DialogInterface.OnClickListener {
    final StarMainActivity activity;

    DialogDismissFinishListener(StarMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
