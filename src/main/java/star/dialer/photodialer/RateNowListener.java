package star.dialer.photodialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateNowListener extends ResetDialogListener {

    RateNowListener(StarMainActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Like "No Thanks", no prompt follows; then this app's page opens in the store.
        super.onClick(dialog, which);
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
