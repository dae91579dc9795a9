package star.dialer.photodialer;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import phoneproviders.PhoneProvider;

/**
 * The host's part: the phone's providers, filled as the phone's own apps fill them, and a media
 * player that knows every sound.
 */
public final class Phone {

    public static void start() {
        for (String authority : new String[]{ContactsContract.AUTHORITY, CallLog.AUTHORITY, "media"}) {
            Robolectric.setupContentProvider(PhoneProvider.class, authority);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Adds a contact with a phone number, and a photo when one is given; returns the photo's id. */
    public static long addContact(String name, String number, byte[] photo) {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
        long rawId = Long.parseLong(context.getContentResolver()
                .insert(ContactsContract.RawContacts.CONTENT_URI, values).getLastPathSegment());
        data(rawId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        data(rawId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, number);
        return photo == null ? -1 : data(rawId, CommonDataKinds.Photo.CONTENT_ITEM_TYPE, CommonDataKinds.Photo.PHOTO, photo);
    }

    private static long data(long rawId, String mimeType, String column, Object value) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        if (value instanceof byte[]) values.put(column, (byte[]) value);
        else values.put(column, (String) value);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Data.CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    public static void addCall(String number, String name, int type, long date, int duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }
}
