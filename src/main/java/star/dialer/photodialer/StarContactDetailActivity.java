/*
 * Shows one contact passed in as a serialized CallInfo under the "contact" extra: its name, phone,
 * optional email and a photo drawn in a MaskImageView. onCreate fills the views and picks the
 * picture. A stored contact photo is masked to the mask drawable's shape; without one, a letter
 * image or a default image is shown. onCreate also makes this activity the click listener for
 * every action view. onClick then uses the shown texts or the CallInfo fields to place a call,
 * open SMS or email apps, share a vCard file or star the contact.
 */
package star.dialer.photodialer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import dialer.photodialer.model.CallInfo;
import dialer.photodialer.util.ThemeResources;

@SuppressLint("NewApi")
public class StarContactDetailActivity extends Activity implements View.OnClickListener {
    TextView nameView, emailView, phoneView;
    MaskImageView photoView;
    String email = "";
    /**
     * Read from the intent in onCreate; onClick reads it for sharing and starring.
     */
    CallInfo contact;

    /**
     * The argument is matched against the Data row _ID, and onCreate passes the contact's photo
     * id; the PHOTO blob of the first matching row is decoded. Returns null when the query gives
     * no cursor, no row or no blob, or when the bytes cannot be decoded.
     */
    private Bitmap loadPhoto(long contactId) {
        Bitmap photo = null;

        Cursor cursor = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, ContactsContract.Data._ID
                        + "=?", new String[]{Long.toString(contactId)}, null);
        if (cursor != null) {

            byte[] data = null;

            if (cursor.moveToFirst()) {
                data = cursor.getBlob(0);
            }

            // Closed before decoding, since only the byte array read from it is needed.
            cursor.close();

            if (data != null) {
                photo = BitmapFactory.decodeByteArray(data, 0, data.length);
            }

        }

        return photo;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.img_phone:
                // The number is taken from the text view, not the CallInfo, and URI-encoded so
                // characters such as # or spaces survive inside the tel: URI.
                intent =
                        new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + Uri.encode(phoneView.getText().toString())));
                // Before API 23 the permission is granted at install time; from 23 on the call
                // starts only if CALL_PHONE is already granted, and otherwise the tap does
                // nothing.
                if (Build.VERSION.SDK_INT < 23) {
                    startActivity(intent);
                } else {
                    if (this.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                }

                break;
            case R.id.img_msg:
            case R.id.txt_send_msg:
                // Opens a chooser of apps for the sms: address built from the shown number.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.parse("sms:" + phoneView.getText().toString()));
                startActivity(Intent.createChooser(intent, "Complete action using"));
                break;
            case R.id.img_email:
                // The address comes from the email view, which onCreate fills only when the
                // contact has an email.
                String emailid = emailView.getText().toString();
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.parse("mailto:" + emailid));
                startActivity(Intent.createChooser(intent, "Complete action using"));
                break;
            case R.id.txt_share_contact:

                // The vCard goes to generated.vcf in the app's external files folder and replaces
                // the previous file each time.
                File file = new File(this.getExternalFilesDir(null), "generated.vcf");
                try {
                    FileWriter fw = new FileWriter(file);
                    try {
                        // Lines end in CRLF as vCard 3.0 requires; fields with no data are written
                        // empty.
                        fw.write("BEGIN:VCARD" + "\r\n");
                        fw.write("VERSION:3.0" + "\r\n");
                        fw.write("N:" + "" + "\r\n");
                        // Fields match what the screen shows: the name, the phone and the email.
                        fw.write("FN:" + contact.getName() + "\r\n");
                        fw.write("ORG:" + "" + "\r\n");
                        fw.write("TITLE:" + "" + "\r\n");
                        fw.write("PHOTO;VALUE=URL;TYPE=JPG:" + contact.getPhotoUri() + "\r\n");
                        fw.write("TEL;TYPE=WORK,VOICE:" + "" + "\r\n");
                        fw.write("TEL;TYPE=HOME,VOICE:" + contact.getPhone() + "\r\n");
                        fw.write("ADR;TYPE=WORK:;;" + "" + "\r\n");
                        fw.write("EMAIL;TYPE=PREF,INTERNET:" + contact.getEmail() + "\r\n");

                        fw.write("END:VCARD" + "\r\n");
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Even when writing fails the share intent is still sent with the file
                        // Uri, and break leaves the switch.
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/x-vcard");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        startActivity(intent);
                        break;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // This outer catch covers a failure to open the file; it sends the same share
                    // intent.
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/x-vcard");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(intent);
                    break;
                }
                // Normal path after a full write: share the file as text/x-vcard.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/x-vcard");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(intent);
                break;
            case R.id.txt_add_to_fav:
                ContentValues values = new ContentValues();
                // Stars every contact whose display name equals this contact's name, so two
                // contacts with the same name are both starred; the toast shows whatever the
                // number of rows updated.
                values.put(ContactsContract.Contacts.STARRED, 1);
                this.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                        ContactsContract.Contacts.DISPLAY_NAME + "= ?",
                        new String[]{contact.getName()});
                Toast.makeText(this, "Contact added to Favourite.", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the feature is requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.star_dialog_contact_detail);
        this.contact = (CallInfo) getIntent().getSerializableExtra("contact");
        // The extra is dropped from the intent once it is read into the field.
        getIntent().removeExtra("contact");

        nameView = (TextView) findViewById(R.id.txt_contact_name);
        photoView = (MaskImageView) findViewById(R.id.img_dialog_contact);
        phoneView = (TextView) findViewById(R.id.txt_phone_num);
        nameView.setText(contact.getName());
        phoneView.setText(contact.getPhone());
        emailView = (TextView) findViewById(R.id.txt_email);
        email = contact.getEmail();
        // The email row is shown only for a non-null, non-empty email; otherwise it is removed
        // from the layout.
        if (email != null && !email.isEmpty()) {
            findViewById(R.id.ll_email).setVisibility(View.VISIBLE);
            emailView.setText(contact.getEmail());
        } else {
            findViewById(R.id.ll_email).setVisibility(View.GONE);
        }
        Bitmap bitPhoto = loadPhoto(contact.getPhotoId());
        if (bitPhoto == null) {
            // No contact photo: use the letter image for the first character of the name; an
            // empty or missing name gets the default image
            String shownName = nameView.getText().toString();
            char firstChar = shownName.isEmpty() ? ' ' : shownName.charAt(0);
            int characterIndex = -1;
            // Example: a name starting with c or C gives index 2; one starting with a digit gives
            // -1 and the default image.
            if (firstChar >= 'A' && firstChar <= 'Z') {
                characterIndex = firstChar - 'A';
            } else if (firstChar >= 'a' && firstChar <= 'z') {
                characterIndex = firstChar - 'a';
            }
            // The mask is decoded here only for its size; the letter or default image is scaled to
            // it and set directly, so it is not cut by the mask.
            Bitmap maskedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
            if (characterIndex != -1) {
                // backgroundIcons needs an entry for each of the 26 letter indices.
                Bitmap primaryBitmap = BitmapFactory.decodeResource(getResources(), ThemeResources.backgroundIcons[characterIndex]);
                photoView.setImageBitmap(Bitmap.createScaledBitmap(primaryBitmap, maskedBitmap.getWidth(), maskedBitmap.getHeight(), true));
                // Detaches the touch listener, so the picture cannot be moved.
                photoView.setTransformation(false);
            } else {
                Bitmap primaryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.contact_default);
                photoView.setImageBitmap(Bitmap.createScaledBitmap(primaryBitmap, maskedBitmap.getWidth(), maskedBitmap.getHeight(), true));
                photoView.setTransformation(false);
            }
        } else {
            Bitmap maskedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
            // Scaling the photo to the mask's size first means setImages masks the whole photo
            // with no cropping.
            Bitmap primaryBitmap = Bitmap.createScaledBitmap(bitPhoto, maskedBitmap.getWidth(), maskedBitmap.getHeight(), true);
            photoView.setImages(primaryBitmap, maskedBitmap);
            // With transformation off the photo stays fixed and untransformed.
            photoView.setTransformation(false);
        }

        // Each id registered here is handled in onClick.
        findViewById(R.id.img_phone).setOnClickListener(StarContactDetailActivity.this);
        findViewById(R.id.img_msg).setOnClickListener(StarContactDetailActivity.this);
        findViewById(R.id.ll_back).setOnClickListener(StarContactDetailActivity.this);
        findViewById(R.id.img_email).setOnClickListener(StarContactDetailActivity.this);
        findViewById(R.id.txt_send_msg).setOnClickListener(StarContactDetailActivity.this);
        findViewById(R.id.txt_share_contact).setOnClickListener(StarContactDetailActivity.this);
        findViewById(R.id.txt_add_to_fav).setOnClickListener(StarContactDetailActivity.this);

    }

}
