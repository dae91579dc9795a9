/*
 * Robolectric tests of the main screen: the first-run permission request, the rating prompt
 * counted over app starts, the exit confirmation, and switching tabs by icon and by fling. A plain
 * build of StarMainActivity shows the permission request and no tab, while Phone.launch gives a
 * started screen showing the keypad tab. promptOnStart launches once more after clearing recorded
 * dialogs and returns the rating dialog if that start showed one. The icon helpers compare an
 * ImageView's drawable with the resource it was made from.
 */
package star.dialer.photodialer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dialer.photodialer.fragments.CallLogFragment;
import dialer.photodialer.fragments.ContactsFragment;
import dialer.photodialer.fragments.KeypadFragment;
import dialer.photodialer.util.AppPrefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    static int icon(android.app.Activity activity, int id) {
        return icon(activity.getWindow().getDecorView(), id);
    }

    static int icon(View screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startAsksForPermissionsThenShowsTheThemedKeypad() {
        StarMainActivity activity = Robolectric.buildActivity(StarMainActivity.class).setup().get();
        // Request code 214 asks for contact read, contact write and call-log read together, and no
        // tab shows until the answer comes back.
        assertEquals(214, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(Phone.tab(activity));

        activity = Phone.launch();
        assertTrue(Phone.tab(activity) instanceof KeypadFragment);
        assertEquals(R.drawable.key_theme_2, icon(activity, R.id.img_1));
        assertEquals(R.drawable.dialpad_selected, icon(activity, R.id.img_keypad));
    }

    @Test
    public void aDeniedPermissionShowsNoTab() {
        StarMainActivity activity = Robolectric.buildActivity(StarMainActivity.class).setup().get();
        // A denial fed in by hand for request 214 gives the toast, no tab, and a
        // contact-permission flag left unset.
        activity.onRequestPermissionsResult(214, new String[]{Manifest.permission.READ_CALL_LOG},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals("Some Permission is Denied.", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.tab(activity));
        assertFalse(AppPrefs.getInstance(activity).hasContactPermission());
    }

    /**
     * The activity from the latest promptOnStart, kept for checks on that start.
     */
    StarMainActivity started;

    /** Starts the app once more, as a user does after Allow, and says whether the rating prompt showed. */
    AlertDialog promptOnStart() {
        // Clearing the recorded dialogs first makes a null result mean this start showed no
        // dialog.
        ShadowAlertDialog.reset();
        started = Phone.launch();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theRatingPromptShowsOnTheSecondAndEveryFifthStart() {
        // Starts 2, 5 and 10 show the prompt, and starts 1, 3, 4 and 6 to 9 show none.
        assertNull(promptOnStart());
        assertTrue(promptOnStart().isShowing());
        // A start that shows the prompt requests no permissions and still shows the keypad.
        assertNull(shadowOf(started).getLastRequestedPermission());
        assertTrue(Phone.tab(started) instanceof KeypadFragment);
        assertNull(promptOnStart());
        assertNull(promptOnStart());
        assertTrue(promptOnStart().isShowing());
        for (int start = 6; start < 10; start++) {
            assertNull(promptOnStart());
        }
        assertTrue(promptOnStart().isShowing());
    }

    @Test
    public void noThanksStopsThePromptsAndLaterOnlyCloses() {
        promptOnStart();
        AlertDialog later = promptOnStart();
        // Later (the neutral button) only closes the dialog; the prompt still returns at start 5,
        // where tapping it requires a dialog.
        Phone.tap(later, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(later.isShowing());
        for (int start = 3; start < 5; start++) promptOnStart();
        AlertDialog prompt = promptOnStart();
        // No Thanks (the negative button) at start 5 stops the prompt through start 15, including
        // starts 10 and 15, which would otherwise prompt.
        Phone.tap(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        for (int start = 6; start <= 15; start++) {
            assertNull(promptOnStart());
        }
    }

    @Test
    public void rateNowOpensTheStoreAndStopsThePrompts() {
        promptOnStart();
        AlertDialog prompt = promptOnStart();
        // Rate Now (the positive button) opens the store and, like No Thanks, stops the prompt,
        // here checked through start 10.
        Phone.tap(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent store = Phone.lastStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store Uri is built from the app's own package name.
        assertEquals(Uri.parse("market://details?id=star.dialer.photodialer"), store.getData());
        for (int start = 3; start <= 10; start++) {
            assertNull(promptOnStart());
        }
    }

    @Test
    public void backAsksBeforeExit() {
        StarMainActivity activity = Phone.launch();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to exit?", shadowOf(dialog).getMessage().toString());
        Phone.tap(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // The negative answer closes the dialog and keeps the activity running; the positive
        // answer finishes it.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Phone.tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTabIconsSwitchTabsAndAFlingMovesOneTabDown() {
        StarMainActivity activity = Phone.launch();
        activity.findViewById(R.id.img_call_log).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Phone.tab(activity) instanceof CallLogFragment);
        assertEquals(R.drawable.log_selected, icon(activity, R.id.img_call_log));
        // Switching tabs swaps the selected and deselected icon drawables.
        assertEquals(R.drawable.dialpad_deselected, icon(activity, R.id.img_keypad));

        activity.findViewById(R.id.img_keypad).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Phone.tab(activity) instanceof KeypadFragment);

        // Left to right: from the keypad down to the contacts.
        long t = SystemClock.uptimeMillis();
        // Down at x 20, a move to 120 and up at 250, all on y 300 within 40 ms, make a quick 230
        // px swipe.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 250, 300, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(Phone.tab(activity) instanceof ContactsFragment);
        assertEquals(R.drawable.contact_selected, icon(activity, R.id.img_contacts));

        activity.findViewById(R.id.img_settings).performClick();
        // Settings opens as a separate activity, not as a tab.
        assertEquals(StarSettingsActivity.class.getName(), Phone.lastStarted().getComponent().getClassName());
    }
}
