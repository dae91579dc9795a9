package star.dialer.photodialer;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import dialer.photodialer.util.AppPrefs;
import phoneproviders.PhoneProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: the phone's providers, filled as the phone's own apps fill them, and a media
 * player that knows every sound.
 */
public final class Phone {

    /** The phone as the app finds it: its providers, its media player and fresh settings. */
    public static void start() throws Exception {
        // AppPrefs keeps its first context for the process; each test is a new phone.
        java.lang.reflect.Field prefs = AppPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        for (String authority : new String[]{ContactsContract.AUTHORITY, CallLog.AUTHORITY, "media"}) {
            Robolectric.setupContentProvider(PhoneProvider.class, authority);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Launches the app from its launcher intent and answers its permission request, if any, with Allow. */
    public static StarMainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<StarMainActivity> controller = Robolectric.buildActivity(StarMainActivity.class, intent).create();
        StarMainActivity activity = controller.get();
        // Robolectric tracks no focused view of its own: the window's focus is its decor view, given
        // before a tab shown at create resumes and hides the keyboard.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView());
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            String[] asked = request.requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            int[] granted = new int[asked.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(214, asked, granted);
        }
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    /** The tab that the main screen shows. */
    public static android.support.v4.app.Fragment tab(StarMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layoutToReplace);
    }

    /** Waits, as the user would, for work on the app's other threads, such as a list filter. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The last activity that the app started, such as a call, a chooser or the store. */
    public static Intent lastStarted() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return last;
    }

    /** Taps a dialog's button and lets the dialog close. */
    public static void tap(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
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
