/*
 * Handles taps from the home-screen dialpad widget. Each tap arrives as a broadcast whose action
 * names one key, and onReceive turns that action into a key string. updateKeypad then edits the
 * typed number kept in AppPrefs and redraws the widget through
 * StarDialpadWidgetProvider.bindKeypad. The typed number lives in shared preferences rather than
 * in the receiver, so it survives between broadcasts. The call key clears that number and hands it
 * to placeCall, which asks for the call permission and starts the dialing activity.
 */
package dialer.photodialer.dialerwidget;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import dialer.photodialer.util.AppPrefs;
import dialer.photodialer.util.BitmapUtil;

import star.dialer.photodialer.R;

public class StarDialpadReceiver extends BroadcastReceiver {

    /**
     * Builds a fresh RemoteViews for every key, so the only display change here is the text set in
     * this method. bindKeypad then re-attaches all click intents and theme colors before pushing,
     * because the rebuilt layout replaces the old one and would otherwise lack them.
     */
    private void updateKeypad(Context context, String key) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.star_layout_widget);
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        if (key.equals("back")) {
            String typedNumber = appPrefs.getSearch();
            // On an empty number, backspace does nothing; otherwise it drops the last character,
            // e.g. "557" becomes "55".
            if (typedNumber.length() > 0) {
                typedNumber = typedNumber.substring(0, typedNumber.length() - 1);
                views.setTextViewText(R.id.w_edit_txt_keypad_search, typedNumber);
                appPrefs.setSearch(typedNumber);
            }

        } else if (key.equals("call")) {
            String typedNumber = appPrefs.getSearch();
            if (typedNumber.length() > 0) {
                // The stored number is cleared before the call is attempted, so it is gone even if
                // placeCall starts no call.
                appPrefs.setSearch("");
                views.setTextViewText(R.id.w_edit_txt_keypad_search, "");
                placeCall(context,typedNumber);
            } else {
                Toast.makeText(context, "Please enter number.", Toast.LENGTH_LONG).show();
            }
        } else {
            String typedNumber = appPrefs.getSearch();
            // Digits, * and # are appended, e.g. "55" plus key "7" gives "557"; there is no length
            // limit.
            typedNumber = typedNumber + key;
            views.setTextViewText(R.id.w_edit_txt_keypad_search, typedNumber);
            appPrefs.setSearch(typedNumber);
        }

        StarDialpadWidgetProvider.bindKeypad(context, views);
    }

    /**
     * The permission request runs first. The call is started only when CALL_PHONE is granted at
     * the moment of the check; otherwise the method returns without calling.
     */
    private void placeCall(Context context, String number) {
        try {

            BitmapUtil.requestPermissions( context,new String[]
                            {
                                    Manifest.permission.CALL_PHONE
                            }
                    ,
                    1
            );
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // Encoded, so that a # stays in the number instead of starting a fragment.
            callIntent.setData(Uri.parse("tel:" + Uri.encode(number)));
            if (ContextCompat.checkSelfPermission(context,Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // A receiver context is not an activity, so starting an activity from it needs a
                // new task.
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(callIntent);
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "YourActivity is not founded", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps each widget action, the same strings getKeyIntent assigns, to its key; any other action
     * is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("star.intent.action.NUM_0")) {
            updateKeypad(context, "0");
        } else if (intent.getAction().equals("star.intent.action.NUM_1")) {
            updateKeypad(context, "1");
        } else if (intent.getAction().equals("star.intent.action.NUM_2")) {
            updateKeypad(context, "2");
        } else if (intent.getAction().equals("star.intent.action.NUM_3")) {
            updateKeypad(context, "3");
        } else if (intent.getAction().equals("star.intent.action.NUM_4")) {
            updateKeypad(context, "4");
        } else if (intent.getAction().equals("star.intent.action.NUM_5")) {
            updateKeypad(context, "5");
        } else if (intent.getAction().equals("star.intent.action.NUM_6")) {
            updateKeypad(context, "6");
        } else if (intent.getAction().equals("star.intent.action.NUM_7")) {
            updateKeypad(context, "7");
        } else if (intent.getAction().equals("star.intent.action.NUM_8")) {
            updateKeypad(context, "8");
        } else if (intent.getAction().equals("star.intent.action.NUM_9")) {
            updateKeypad(context, "9");
        } else if (intent.getAction().equals("star.intent.action.NUM_STAR")) {
            updateKeypad(context, "*");
        } else if (intent.getAction().equals("star.intent.action.NUM_HAZE")) {
            updateKeypad(context, "#");
        } else if (intent.getAction().equals("star.intent.action.NUM_BACK")) {
            updateKeypad(context, "back");
        } else if (intent.getAction().equals("star.intent.action.NUM_CALL")) {
            updateKeypad(context, "call");
        }
    }
}
