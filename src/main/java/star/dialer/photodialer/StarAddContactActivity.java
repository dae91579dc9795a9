/*
 * Collects a name and a number from two text fields and writes them to the contacts provider as
 * one batch of three inserts. onCreate binds the fields and routes both the save and back controls
 * to the single onClick. Back finishes without saving. Save trims both values and, if either is
 * empty, shows a toast and keeps the screen open. Otherwise it builds a raw-contact insert plus
 * two data rows that take its id by back reference, applies them together, and finishes only when
 * the batch succeeds.
 */
package star.dialer.photodialer;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Adds a contact, a name and a number, to the phone's contacts.
 */
public class StarAddContactActivity extends Activity implements View.OnClickListener {

    /**
     * Bound in onCreate and read only when save is tapped, so onClick relies on onCreate having
     * run.
     */
    EditText nameInput, numberInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.star_activity_add_contact);

        nameInput = (EditText) findViewById(R.id.edit_txt_name);
        numberInput = (EditText) findViewById(R.id.edit_txt_number);
        findViewById(R.id.txt_save).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.txt_save:
                String name = nameInput.getText().toString().trim();
                String number = numberInput.getText().toString().trim();
                // Trimming first means whitespace-only input counts as empty, so a name of "  " is
                // refused and nothing is inserted.
                if (name.isEmpty() || number.isEmpty()) {
                    Toast.makeText(this, "Please enter name and number.", Toast.LENGTH_SHORT).show();
                    break;
                }
                // A raw contact, then its name and number rows, which refer back to it.
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                // Null account type and name tie the contact to no sync account. This insert must
                // stay at index 0 because both later rows point back to it.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
                // A back reference to 0 fills RAW_CONTACT_ID with the id produced by operation 0
                // of this same batch.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
                // The number is stored as a mobile-type phone row of the same raw contact.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
                // On any exception the screen stays open with the typed values, so the user can
                // try again.
                try {
                    getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                    Toast.makeText(this, "Contact saved.", Toast.LENGTH_SHORT).show();
                    // Finishing only after applyBatch returns means a failed save never closes the
                    // screen.
                    finish();
                } catch (Exception e) {
                    Toast.makeText(this, "Contact not saved.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
