/*
 * Robolectric tests of the keypad tab, driven through the Phone helpers. setUp calls Phone.start
 * before each test, and contacts are added before Phone.launch. The helpers press keys by view id,
 * read the typed number from the keypad search field, and reach the keypad fragment's click-sound
 * player. The tests cover typing with sound and backspace, calling before and after the call
 * permission is granted, the toast for an empty number, muted sound, filtering of contacts by
 * digits, and the no-contact state.
 */
package dialer.photodialer.fragments;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import dialer.photodialer.model.CallInfo;
import star.dialer.photodialer.MaskImageView;
import star.dialer.photodialer.Phone;
import star.dialer.photodialer.R;
import star.dialer.photodialer.StarContactDetailActivity;
import star.dialer.photodialer.StarMainActivity;
import dialer.photodialer.util.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
    /**
     * Set by each test through Phone.launch; every helper below reads views from it, so helpers
     * work only after launch.
     */
    StarMainActivity activity;

    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    /**
     * Keys are clicked in argument order, so press(backspace, 9) first deletes and then types.
     */
    void press(int... keys) {
        for (int key : keys) activity.findViewById(key).performClick();
    }

    String number() {
        return ((EditText) activity.findViewById(R.id.edit_txt_keypad_search)).getText().toString();
    }

    ListView matches() {
        return activity.findViewById(R.id.list_keypad);
    }

    ShadowMediaPlayer clickSound() {
        // The cast to KeypadFragment holds only while the keypad is the shown tab, as it is right
        // after launch.
        return shadowOf(((KeypadFragment) Phone.tab(activity)).clickSound);
    }

    @Test
    public void theKeysTypeTheNumberWithASoundAndCallIt() {
        activity = Phone.launch();
        press(R.id.fl_1, R.id.fl_2, R.id.fl_star, R.id.fl_hash, R.id.fl_0);
        assertEquals("12*#0", number());
        // STARTED after key presses shows the click sound plays while sound is on, its state at
        // launch here.
        assertEquals(ShadowMediaPlayer.State.STARTED, clickSound().getState());
        // Backspace removes the last character: "12*#0" becomes "12*#", and 9 then gives "12*#9".
        press(R.id.img_keypad_backspace, R.id.fl_9);
        assertEquals("12*#9", number());

        press(R.id.img_keypad_call);
        // Without CALL_PHONE the first press starts nothing and only requests the permission;
        // after granting it, the same press starts ACTION_CALL.
        assertNull(Phone.lastStarted());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        press(R.id.img_keypad_call);
        Intent call = Phone.lastStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The scheme-specific part of the call Uri keeps * and # exactly as typed.
        assertEquals("12*#9", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void anEmptyNumberIsNotCalledAndSoundOffIsSilent() {
        activity = Phone.launch();
        // Sound is switched off after launch, and the next key press is still silent, so the
        // setting takes effect at press time.
        AppPrefs.getInstance(activity).setSound(false);
        // Backspace on an empty field does no harm, and calling with no number only shows the
        // toast.
        press(R.id.img_keypad_backspace, R.id.img_keypad_call);
        assertEquals("Please enter number.", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.lastStarted());
        press(R.id.fl_5);
        assertEquals("5", number());
        // PREPARED rather than STARTED: the player was readied but never played.
        assertEquals(ShadowMediaPlayer.State.PREPARED, clickSound().getState());
    }

    @Test
    public void typedDigitsNarrowTheContactsAndInfoOpensTheDetail() throws Exception {
        Phone.addContact("Alice", "555-0100", null);
        Phone.addContact("bob", "777-0199", null);
        activity = Phone.launch();
        assertEquals(2, matches().getAdapter().getCount());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.txt_no_contact).getVisibility());

        press(R.id.fl_5);
        // Only 555-0100 holds a 5. The filter publishes its result later, hence the wait through
        // Phone.until.
        Phone.until(() -> matches().getAdapter().getCount() == 1);
        android.view.View row = matches().getAdapter().getView(0, null, matches());
        assertEquals("Alice", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("555-0100", ((TextView) row.findViewById(R.id.contact_number)).getText().toString());
        // A contact added with no photo still gets a drawable in its picture view.
        assertTrue(((MaskImageView) row.findViewById(R.id.contact_pic)).getDrawable() != null);

        row.findViewById(R.id.btn_info).performClick();
        Intent detail = Phone.lastStarted();
        assertEquals(StarContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole CallInfo as a serializable extra under "contact".
        assertEquals("Alice", ((CallInfo) detail.getSerializableExtra("contact")).getName());
    }

    @Test
    public void theNumberFilterMatchesAnyPartAndCanMatchNothing() throws Exception {
        Phone.addContact("Alice", "555-0100", null);
        Phone.addContact("bob", "777-0199", null);
        activity = Phone.launch();
        // "019" sits inside 777-0199 and not at its start, so matching is by substring. Adding 8
        // gives "0198", which no number holds.
        press(R.id.fl_0, R.id.fl_1, R.id.fl_9);
        Phone.until(() -> matches().getAdapter().getCount() == 1);
        assertEquals("bob", ((CallInfo) matches().getAdapter().getItem(0)).getName());
        press(R.id.fl_8);
        Phone.until(() -> matches().getAdapter().getCount() == 0);
        assertEquals(0, matches().getAdapter().getCount());
    }

    @Test
    public void withoutContactsTheKeypadSaysSo() {
        activity = Phone.launch();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.txt_no_contact).getVisibility());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.rl_contact_keypad).getVisibility());
        // With no contacts, the list is left with no adapter at all.
        assertNull(matches().getAdapter());
    }
}
