/*
 * Robolectric tests of the contact detail screen, run in native graphics mode so bitmap pixels can
 * be read. The detail is reached in two ways. openFromContacts launches the app, opens the
 * contacts tab, clicks the first row's info button and builds the detail from the intent that
 * click started. detailOf and a direct build instead pass a CallInfo under the "contact" extra.
 * centre reads the middle pixel of the shown photo, and colour reads the middle pixel of resource
 * art, so avatars can be compared. The tests cover calling, messaging, email, favourites, sharing
 * as a vCard and back.
 */
package star.dialer.photodialer;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import dialer.photodialer.model.CallInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactDetailTest {

    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    /** Opens the detail of the first contact from the contacts tab's info button. */
    static StarContactDetailActivity openFromContacts() {
        // Contacts are added before this launch so the first row exists.
        StarMainActivity main = Phone.launch();
        main.findViewById(R.id.img_contacts).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(R.id.contacts_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_info).performClick();
        // Building from Phone.lastStarted() replays the exact intent the info button sent, extras
        // included.
        return Robolectric.buildActivity(StarContactDetailActivity.class, Phone.lastStarted()).setup().get();
    }

    /**
     * Reads the middle pixel of the bitmap inside the MaskImageView, the point the tests expect
     * the mask to leave untouched.
     */
    static int centre(StarContactDetailActivity detail) {
        Bitmap shown = ((BitmapDrawable) ((MaskImageView) detail.findViewById(R.id.img_dialog_contact)).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void theDetailShowsTheContactAndActsOnIt() throws Exception {
        // An 8x8 solid red PNG as the contact photo, so any pixel the mask keeps reads Color.RED.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Phone.addContact("Eve", "555-0150", png.toByteArray());
        StarContactDetailActivity detail = openFromContacts();

        assertEquals("Eve", ((TextView) detail.findViewById(R.id.txt_contact_name)).getText().toString());
        assertEquals("555-0150", ((TextView) detail.findViewById(R.id.txt_phone_num)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_email).getVisibility());
        // The photo, cut round by the mask.
        Bitmap shown = ((BitmapDrawable) ((MaskImageView) detail.findViewById(R.id.img_dialog_contact)).getDrawable()).getBitmap();
        assertEquals(Color.RED, centre(detail));
        // Alpha 0 at the corner (0,0) shows the mask removed that pixel.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));

        detail.findViewById(R.id.img_phone).performClick();
        // Tapping the phone icon without CALL_PHONE starts nothing; the second tap, after
        // granting, starts ACTION_CALL.
        assertNull(Phone.lastStarted());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.img_phone).performClick();
        Intent call = Phone.lastStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:555-0150"), call.getData());

        detail.findViewById(R.id.img_msg).performClick();
        // The SMS intent is not started directly; the started intent wraps it under EXTRA_INTENT.
        Intent sms = Phone.lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("sms:555-0150"), sms.getData());

        detail.findViewById(R.id.txt_add_to_fav).performClick();
        assertEquals("Contact added to Favourite.", ShadowToast.getTextOfLatestToast());
        // A STARRED value of 1 on the provider row named Eve shows the favourite was written to
        // the contacts, not only announced by the toast.
        Cursor starred = detail.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.STARRED}, ContactsContract.Contacts.DISPLAY_NAME + " = ?",
                new String[]{"Eve"}, null);
        assertTrue(starred.moveToFirst());
        assertEquals(1, starred.getInt(0));
        starred.close();

        detail.findViewById(R.id.ll_back).performClick();
        // The back control finishes the detail activity.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareWritesAVCardAndSendsIt() throws Exception {
        Phone.addContact("Eve", "555-0150", null);
        StarContactDetailActivity detail = openFromContacts();
        detail.findViewById(R.id.txt_share_contact).performClick();

        Intent send = Phone.lastStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/x-vcard", send.getType());
        // The card is written to generated.vcf in the app's external files directory and sent as a
        // file Uri.
        File card = new File(detail.getExternalFilesDir(null), "generated.vcf");
        assertEquals(Uri.fromFile(card), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The expected text fixes every line in order with CRLF endings. Empty fields stay as bare
        // keys, the missing photo and email print the literal "null", and the number lands on the
        // HOME voice line.
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nN:\r\nFN:Eve\r\nORG:\r\nTITLE:\r\nPHOTO;VALUE=URL;TYPE=JPG:null\r\n"
                        + "TEL;TYPE=WORK,VOICE:\r\nTEL;TYPE=HOME,VOICE:555-0150\r\nADR;TYPE=WORK:;;\r\n"
                        + "EMAIL;TYPE=PREF,INTERNET:null\r\nEND:VCARD\r\n",
                new String(Files.readAllBytes(card.toPath()), "UTF-8"));
    }

    /**
     * Builds the detail directly from a CallInfo with phone "1", skipping the main screen.
     */
    static StarContactDetailActivity detailOf(String name) {
        CallInfo contact = new CallInfo();
        contact.setName(name);
        contact.setPhone("1");
        return Robolectric.buildActivity(StarContactDetailActivity.class,
                new Intent().putExtra("contact", contact)).setup().get();
    }

    /**
     * Decodes the resource and reads its middle pixel, for comparison with centre().
     */
    static int colour(int drawable) {
        Bitmap art = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        return art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
    }

    @Test
    public void withoutAPhotoTheFirstLetterPicksTheAvatar() {
        // Without a photo the first letter chooses the avatar and case is ignored: "Carl" and
        // "carl" both give letter_c, "zed" gives letter_z, and a leading "#" falls back to
        // contact_default.
        assertEquals(colour(R.drawable.letter_c), centre(detailOf("Carl")));
        assertEquals(colour(R.drawable.letter_c), centre(detailOf("carl")));
        assertEquals(colour(R.drawable.letter_z), centre(detailOf("zed")));
        assertEquals(colour(R.drawable.contact_default), centre(detailOf("#1 Pizza")));
        // An empty name coming from the provider also falls back to contact_default.
        Phone.addContact("", "555-0150", null);
        assertEquals(colour(R.drawable.contact_default), centre(openFromContacts()));
    }

    @Test
    public void anEmailShowsItsRowAndOpensTheMailChooser() {
        CallInfo contact = new CallInfo();
        contact.setName("Eve");
        // No phone is set here, only a name and an email; the email row shows and opens a mailto
        // Uri.
        contact.setEmail("eve@example.com");
        StarContactDetailActivity detail = Robolectric.buildActivity(StarContactDetailActivity.class,
                new Intent().putExtra("contact", contact)).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_email).getVisibility());
        detail.findViewById(R.id.img_email).performClick();
        Intent mail = Phone.lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:eve@example.com"), mail.getData());
    }
}
