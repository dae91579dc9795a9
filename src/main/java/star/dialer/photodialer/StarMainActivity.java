/*
 * Main dialer screen: swaps a call log, contacts or keypad fragment into one container, chosen by
 * three tab icons. On Android 6 and later the contacts and call log permissions are requested
 * before a fragment is shown. The granted state is stored in AppPrefs, and onCreate, onResume and
 * the permission callback all redisplay the tab held in selectedTab. The screen also counts app
 * opens to show a rating prompt, opens settings, feeds touches to a GestureDetector and asks for
 * confirmation before exiting on back.
 */
package star.dialer.photodialer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import dialer.photodialer.fragments.CallLogFragment;
import dialer.photodialer.fragments.ContactsFragment;
import dialer.photodialer.fragments.KeypadFragment;
import dialer.photodialer.util.AppPrefs;
import dialer.photodialer.util.BitmapUtil;

public class StarMainActivity extends FragmentActivity implements View.OnClickListener {

    FragmentManager fragmentManager;
    FragmentTransaction transaction;

    KeypadFragment keypadFragment;
    CallLogFragment callLogFragment;
    ContactsFragment contactsFragment;

    // Tabs: 0 = call log, 1 = contacts, 2 = keypad
    int lastTab = 0;
    int prevTab = 0;
    int defaultTab = 2;
    /**
     * The tab the user last picked, starting at the keypad; onResume and the permission callback
     * show this tab again.
     */
    int selectedTab = 2;
    int savedTab = 2;

    ImageView callLogView, contactsView, keypadView, settingsView;

    Random random = new Random();

    /**
     * onClick sets this to 0 right before openSettings, which only opens settings when it is 0.
     */
    int settingsRequested = 0;

    AppPrefs prefs;
    int delayMillis = 3000;

    boolean isRunning = false;

    GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.star_activity_main);

        prefs = AppPrefs.getInstance(this);

        callLogView = (ImageView) findViewById(R.id.img_call_log);
        contactsView = (ImageView) findViewById(R.id.img_contacts);
        keypadView = (ImageView) findViewById(R.id.img_keypad);
        settingsView = (ImageView) findViewById(R.id.img_settings);
        callLogView.setOnClickListener(this);
        contactsView.setOnClickListener(this);
        keypadView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();

        // Start-up icons match the keypad tab that selectedTab starts on.
        callLogView.setImageResource(R.drawable.log_deselected);
        contactsView.setImageResource(R.drawable.contact_deselected);
        keypadView.setImageResource(R.drawable.dialpad_selected);
        // Touches on the container go to GestureTouchListener; touches anywhere in the window also
        // reach gestureDetector through dispatchTouchEvent.
        gestureDetector = new GestureDetector(new SwipeListener(this));
        this.findViewById(R.id.container).setOnTouchListener(new GestureTouchListener(this));

        // Permissions are checked first so the first tab can appear; the rate prompt check runs
        // after.
        checkPermissions();
        checkRatingPrompt();

    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 214 is the one checkPermissions passes.
            case 214:
                // Each permission starts as granted and is overwritten by the real result, so one
                // missing from the result arrays counts as granted; e.g. results GRANTED, DENIED,
                // GRANTED for the three in order fail the check on WRITE_CONTACTS.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CALL_LOG, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    prefs.setContactPermission(true);
                    // The stored flag lets onResume and checkPermissions show tabs later without
                    // this callback; any exception from showFragment is caught and only logged.
                    try {
                        showFragment(selectedTab);
                    } catch (Exception e) {
                        Log.i("Photo Dialer", "");
                    }
                } else {
                    // On any denial the flag is left unchanged and no tab is shown from here.
                    Toast.makeText(this, "Some Permission is Denied.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * From Android 6 on, the request is made on every call, and a tab is shown now only if an
     * earlier grant was stored; otherwise the permission callback shows it. Below Android 6
     * permissions come with the install, so the tab appears at once.
     */
    public void checkPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BitmapUtil.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG}, 214);
            if (prefs.hasContactPermission()) {
                showFragment(selectedTab);
            }
        } else {
            showFragment(selectedTab);
        }
    }

    /**
     * Each call builds a new fragment, replaces whatever is in the container and pushes a back
     * stack entry; a position outside 0 to 2 does nothing. Because onBackPressed shows the exit
     * dialog, the back key does not pop these entries.
     */
    private void showFragment(int position) {
        switch (position) {
            case 0:
                callLogFragment = new CallLogFragment();
                callLogFragment.setArguments(new Bundle());
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layoutToReplace, callLogFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case 1:
                contactsFragment = new ContactsFragment();
                contactsFragment.setArguments(new Bundle());
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layoutToReplace, contactsFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case 2:
                Log.e("in 3rd position", "dialpad fragment");
                keypadFragment = new KeypadFragment();
                keypadFragment.setArguments(new Bundle());
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layoutToReplace, keypadFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume rebuilds the selected tab's fragment once permission has been recorded.
        if (prefs.hasContactPermission()) {
            showFragment(selectedTab);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The view tree gets the event first; the value returned is the gesture detector's, not
        // the views'.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    private void showExitDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setMessage("Are you sure to exit?");
        // NO uses DialogDismissListener and YES uses DialogDismissFinishListener.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", new DialogDismissListener(this));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES", new DialogDismissFinishListener(this));
        alertDialog.show();
    }

    private void openSettings() {
        if (settingsRequested == 0) {

            Intent intent = new Intent(this, StarSettingsActivity.class);
            startActivity(intent);
        }
    }

    private void checkRatingPrompt() {
        if (!prefs.isRatePromptStopped()) {
            // Prompts when the counter is 2 or a multiple of 5 (0, 2, 5, 10, 15, ...), checked
            // before the increment. When isRatePromptStopped() is true, prompting and counting both
            // stop.
            if (prefs.getOpenCounter() % 5 == 0) {
                showRateDialog();
            } else if (prefs.getOpenCounter() == 2) {
                showRateDialog();
            }
            // The stored counter rises by one per open while prompting is allowed; e.g. a stored 4
            // gives no prompt and becomes 5, and the next open prompts.
            prefs.setOpenCounter(prefs.getOpenCounter() + 1);
        }
    }

    public void showRateDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog
                .setMessage("If you enjoy using this App, please take a moment to rate the app. Thank you for your support!");
        // Each of the three buttons has its own listener.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No Thanks", new ResetDialogListener(this));
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Later", new DialogCancelListener(this));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rate Now", new RateNowListener(this));
        alertDialog.show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_call_log:
                // selectedTab is set before the fragment is shown, so a later resume or permission
                // grant returns to this tab; the icons then mark only the chosen one.
                selectedTab = 0;
                showFragment(0);
                callLogView.setImageResource(R.drawable.log_selected);
                contactsView.setImageResource(R.drawable.contact_deselected);
                keypadView.setImageResource(R.drawable.dialpad_deselected);
                break;
            case R.id.img_contacts:
                selectedTab = 1;
                showFragment(1);
                callLogView.setImageResource(R.drawable.log_deselected);
                contactsView.setImageResource(R.drawable.contact_selected);
                keypadView.setImageResource(R.drawable.dialpad_deselected);
                break;
            case R.id.img_keypad:
                selectedTab = 2;
                showFragment(2);
                callLogView.setImageResource(R.drawable.log_deselected);
                contactsView.setImageResource(R.drawable.contact_deselected);
                keypadView.setImageResource(R.drawable.dialpad_selected);
                break;
            case R.id.img_settings:
                // Reset so that openSettings goes through from this click.
                settingsRequested = 0;
                openSettings();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events not consumed by the activity's views are handed to the gesture detector.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back never pops fragments or closes directly; it asks for confirmation.
        showExitDialog();
    }
}
