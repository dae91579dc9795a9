/*
 * Dialog button handler whose click only dismisses the dialog, leaving the main activity open and
 * unchanged.
 */
package star.dialer.photodialer;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final StarMainActivity activity;

    DialogCancelListener(StarMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
