/*
 * Robolectric tests of the contacts tab and of adding a contact. openContacts launches the app,
 * taps the contacts icon and idles the looper. list, search and name then read the tab's list, its
 * search field and the CallInfo at a row. The tests check list order, search by name that matches
 * any part and ignores case, the search backspace, the empty state, and that a contact saved
 * through StarAddContactActivity, opened from the settings screen, appears in the tab.
 */
package star.dialer.photodialer;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dialer.photodialer.model.CallInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    StarMainActivity activity;

    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    void openContacts() {
        activity = Phone.launch();
        activity.findViewById(R.id.img_contacts).performClick();
        ShadowLooper.idleMainLooper();
    }

    ListView list() {
        return activity.findViewById(R.id.contacts_list);
    }

    EditText search() {
        return activity.findViewById(R.id.edit_txt_contacts);
    }

    String name(int row) {
        return ((CallInfo) list().getAdapter().getItem(row)).getName();
    }

    @Test
    public void theContactsListBySortKeyIsSearchedByName() throws Exception {
        // Added as Carol, Alice, bob but listed Alice, bob, Carol. That is neither insertion order
        // nor plain code-point order, which would put "bob" after "Carol".
        Phone.addContact("Carol", "300", null);
        Phone.addContact("Alice", "100", null);
        Phone.addContact("bob", "200", null);
        openContacts();
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("Alice", name(0));
        assertEquals("bob", name(1));
        assertEquals("Carol", name(2));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_contact).getVisibility());

        // "ob" occurs only in "bob".
        search().setText("ob");
        // The filter publishes later, so the test waits for the count instead of checking at once.
        Phone.until(() -> list().getAdapter().getCount() == 1);
        assertEquals("bob", name(0));
        View row = list().getAdapter().getView(0, null, list());
        assertEquals("200", ((TextView) row.findViewById(R.id.contact_number)).getText().toString());
        row.findViewById(R.id.btn_info).performClick();
        assertEquals(StarContactDetailActivity.class.getName(), Phone.lastStarted().getComponent().getClassName());

        // The backspace button removes the last search character, turning "ob" into "o". The list
        // then filters again to bob and Carol, the two names holding an "o".
        activity.findViewById(R.id.txt_cancel_backspace).performClick();
        assertEquals("o", search().getText().toString());
        Phone.until(() -> list().getAdapter().getCount() == 2);
        assertEquals("bob", name(0));
        assertEquals("Carol", name(1));
    }

    @Test
    public void theNameFilterIgnoresCaseAndCanMatchNothing() throws Exception {
        Phone.addContact("Alice", "100", null);
        Phone.addContact("bob", "200", null);
        openContacts();
        // "BO" finds "bob", and "aLI" finds "Alice", so the filter ignores case.
        search().setText("BO");
        Phone.until(() -> list().getAdapter().getCount() == 1);
        assertEquals("bob", name(0));
        search().setText("aLI");
        // This waits on the row's name rather than the count, because the previous result also had
        // exactly one row.
        Phone.until(() -> "Alice".equals(name(0)));
        assertEquals(1, list().getAdapter().getCount());
        search().setText("zed");
        Phone.until(() -> list().getAdapter().getCount() == 0);
        assertEquals(0, list().getAdapter().getCount());
        // A null constraint resets the search.
        ((Filterable) list().getAdapter()).getFilter().filter(null);
        Phone.until(() -> list().getAdapter().getCount() == 2);
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void withoutContactsTheTabSaysSoAndBackspaceOnEmptyDoesNothing() {
        openContacts();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_contact).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_contacts).getVisibility());
        // Backspace on an empty search leaves it empty and does not throw.
        activity.findViewById(R.id.txt_cancel_backspace).performClick();
        assertEquals("", search().getText().toString());
    }

    StarAddContactActivity openAddContact() {
        StarSettingsActivity settings = Robolectric.buildActivity(StarSettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_add_contact).performClick();
        // The intent started by the settings row is reused to build the add-contact screen.
        Intent intent = Phone.lastStarted();
        return Robolectric.buildActivity(StarAddContactActivity.class, intent).setup().get();
    }

    @Test
    public void anAddedContactShowsInTheContactsTab() {
        StarAddContactActivity add = openAddContact();
        ((EditText) add.findViewById(R.id.edit_txt_name)).setText("Dora");
        ((EditText) add.findViewById(R.id.edit_txt_number)).setText("555-0123");
        add.findViewById(R.id.txt_save).performClick();
        // A successful save finishes the add screen.
        assertTrue(add.isFinishing());

        openContacts();
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Dora", name(0));
        // The saved number comes back unchanged through the contacts tab's CallInfo.
        assertEquals("555-0123", ((CallInfo) list().getAdapter().getItem(0)).getPhone());
    }

    @Test
    public void anEmptyFieldOnlyToasts() {
        StarAddContactActivity add = openAddContact();
        ((EditText) add.findViewById(R.id.edit_txt_name)).setText("Dora");
        add.findViewById(R.id.txt_save).performClick();
        assertEquals("Please enter name and number.", ShadowToast.getTextOfLatestToast());
        // An empty number leaves the screen open.
        assertFalse(add.isFinishing());
        Cursor raw = add.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null);
        // No raw contact row exists, so nothing was inserted.
        assertEquals(0, raw.getCount());
        raw.close();
    }
}
