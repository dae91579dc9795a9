/*
 * Dialog button handler that records in preferences that the rate prompt is stopped, then
 * dismisses the dialog; the flag is written before the dismissal.
 */
package star.dialer.photodialer;

import android.content.DialogInterface;

class ResetDialogListener implements DialogInterface.OnClickListener {
    final StarMainActivity activity;

    ResetDialogListener(StarMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.prefs.setRatePromptStopped(true);
        dialog.dismiss();
    }
}
