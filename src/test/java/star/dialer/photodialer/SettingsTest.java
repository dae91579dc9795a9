/*
 * Drives the settings screen and the screens it opens, each test on a fresh phone from
 * Phone.start. Tests tap rows and buttons, read what was started through Phone.lastStarted, and
 * check that a choice lasts by building a second activity or relaunching the main screen. The
 * photo test follows the whole path: a PNG is stored in the media provider, picked, handed to the
 * set-photo screen, dragged and pinched with built touch events, saved, and then read back as the
 * keypad's background. The theme and policy tests check list markers, toasts, and which page the
 * web view loads with and without a network.
 */
package star.dialer.photodialer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

import dialer.photodialer.util.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    static StarSettingsActivity settings() {
        return Robolectric.buildActivity(StarSettingsActivity.class).setup().get();
    }

    /**
     * Clicks the view with the given id and returns the class name of the activity that the click
     * started. Phone.lastStarted clears the record, so each call sees only its own start. If the
     * click started nothing, the chained call throws NullPointerException.
     */
    static String opened(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return Phone.lastStarted().getComponent().getClassName();
    }

    @Test
    public void theSoundToggleLastsAndTheRowsOpenTheirScreens() {
        StarSettingsActivity settings = settings();
        // The icon on the sound toggle is compared by drawable resource id: btn_true is on,
        // btn_false is off.
        assertEquals(R.drawable.btn_true, MainScreenTest.icon(settings, R.id.img_check));
        settings.findViewById(R.id.img_check).performClick();
        assertEquals(R.drawable.btn_false, MainScreenTest.icon(settings, R.id.img_check));
        assertEquals(R.drawable.btn_false, MainScreenTest.icon(settings(), R.id.img_check));
        // A second click turns the sound back on, and the preference reads true again.
        settings.findViewById(R.id.img_check).performClick();
        assertEquals(true, AppPrefs.getInstance(settings).isSound());

        assertEquals(StarThemeActivity.class.getName(), opened(settings, R.id.rl_select_theme));
        assertEquals(StarAddContactActivity.class.getName(), opened(settings, R.id.rl_add_contact));
        assertEquals(StarPrivacyPolicyActivity.class.getName(), opened(settings, R.id.rl_privacy));
        // The back row finishes the screen rather than starting another one.
        settings.findViewById(R.id.ll_back).performClick();
        assertTrue(settings.isFinishing());
    }

    /**
     * Sends one touch event straight to the view. Its pointers come from x, y pairs: xy holds x0,
     * y0, x1, y1 and so on, so count is half its length and pointer i gets id i. An odd trailing
     * value is ignored. The down time and the event time are both now. The trailing arguments set
     * meta and button state to 0, x and y precision to 1, and the device, edge flags, source and
     * flags to 0.
     */
    static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aPickedPhotoIsMovedAndSavedAsTheKeypadBackground() throws Exception {
        // A 40 by 40 all-blue PNG is written to the cache and registered in the media provider
        // with its path in _data. The insert returns a URI that ends in the new row id, and the
        // app resolves that URI back to the file.
        Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, file.getPath());
        Uri picked = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

        StarSettingsActivity settings = settings();
        settings.findViewById(R.id.rl_select_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Answers RESULT_OK with the picked URI as data, as a gallery would. The settings screen
        // then starts the set-photo screen, and that intent is read back.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent setPhoto = Phone.lastStarted();
        assertEquals(StarSetPhotoActivity.class.getName(), setPhoto.getComponent().getClassName());

        // Built from the exact intent the settings screen sent, so it gets whatever extras were
        // attached.
        StarSetPhotoActivity screen = Robolectric.buildActivity(StarSetPhotoActivity.class, setPhoto).setup().get();
        ImageView photo = screen.findViewById(R.id.img_selected);
        // A drag from (10, 10) to (40, 50) moves the image by 40 - 10 = 30 in x and 50 - 10 = 40
        // in y, the two translations asserted below.
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 40, 50);
        touch(photo, MotionEvent.ACTION_UP, 40, 50);
        float[] moved = new float[9];
        photo.getImageMatrix().getValues(moved);
        assertEquals(30f, moved[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, moved[Matrix.MTRANS_Y], 0.01f);
        // Two fingers 20 px apart on the photo's middle, spread to 40 px: twice the size.
        touch(photo, MotionEvent.ACTION_DOWN, 40, 60);
        // The second finger goes down at (60, 60), with pointer index 1 in the action's index
        // bits. The move spreads the fingers about their midpoint x = 50, so the x translation
        // goes from 30 to 50 + (30 - 50) × 2 = 10, the value asserted below.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 60, 60, 60);
        touch(photo, MotionEvent.ACTION_MOVE, 30, 60, 70, 60);
        float[] pinched = new float[9];
        photo.getImageMatrix().getValues(pinched);
        assertEquals(2f, pinched[Matrix.MSCALE_X], 0.01f);
        assertEquals(10f, pinched[Matrix.MTRANS_X], 0.01f);

        // Save stores the placed photo and finishes; a fresh main screen then reads it from the
        // preferences.
        screen.findViewById(R.id.img_save).performClick();
        assertTrue(screen.isFinishing());
        StarMainActivity main = Phone.launch();
        Bitmap background = ((BitmapDrawable) main.findViewById(R.id.ll_keypad_bg).getBackground()).getBitmap();
        // The picked image is blue throughout, so a fully transparent corner pixel shows that the
        // saved background is the photo as moved and scaled, not the raw file.
        assertEquals(0, Color.alpha(background.getPixel(5, 5)));
        assertEquals(Color.BLUE, background.getPixel(15, 25));
    }

    @Test
    public void cancelLeavesTheBackgroundAndNoPhotoLeavesTheScreen() {
        ((StarPhotoDialerApp) RuntimeEnvironment.getApplication()).photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // With a photo held on the application object, the screen starts normally. Cancel finishes
        // it and leaves the stored dialpad photo as a fresh phone has it.
        StarSetPhotoActivity screen = Robolectric.buildActivity(StarSetPhotoActivity.class).setup().get();
        screen.findViewById(R.id.img_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("", AppPrefs.getInstance(screen).getDialpadPhoto());

        ((StarPhotoDialerApp) RuntimeEnvironment.getApplication()).photo = null;
        // With no photo held, the screen finishes during its own setup.
        assertTrue(Robolectric.buildActivity(StarSetPhotoActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aTappedThemeIsMarkedStoredAndThemesTheKeypad() {
        // On a fresh phone the list has 10 themes and only row 2 shows the selection marker,
        // matching the key_theme_2 default that the widget test sees.
        StarThemeActivity themes = Robolectric.buildActivity(StarThemeActivity.class).setup().get();
        ListView list = themes.findViewById(R.id.list_themes);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.img_select).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(5, null, list).findViewById(R.id.img_select).getVisibility());

        // Each getView call builds a new row from the current state, so rows built after the click
        // show the marker moved from row 2 to row 5.
        list.getAdapter().getView(5, null, list).findViewById(R.id.img_theme).performClick();
        assertEquals("Theme apply sucessfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.getAdapter().getView(5, null, list).findViewById(R.id.img_select).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.img_select).getVisibility());

        // A relaunched main screen takes theme 5's key and call drawables and the black digit
        // color.
        StarMainActivity main = Phone.launch();
        assertEquals(R.drawable.key_theme_5, MainScreenTest.icon(main, R.id.img_hash));
        assertEquals(R.drawable.call_theme_5, MainScreenTest.icon(main, R.id.img_keypad_call));
        assertEquals(main.getColor(R.color.digit_black), ((TextView) main.findViewById(R.id.txt_7)).getCurrentTextColor());
    }

    @Test
    public void theThemeScreensBannerAndInterstitialShowNothing() {
        StarThemeActivity themes = Robolectric.buildActivity(StarThemeActivity.class).setup().get();
        AdView banner = themes.findViewById(R.id.adView);
        // The banner is laid out with zero height, and leaving the screen starts no activity, so
        // no interstitial appears.
        assertEquals(0, banner.getHeight());
        themes.findViewById(R.id.ll_back).performClick();
        assertTrue(themes.isFinishing());
        assertNull(Phone.lastStarted());
    }

    @Test
    public void thePolicyLoadsOnlineAndFromTheAppOffline() throws Exception {
        // With Robolectric's default active network, the web view loads the online policy address,
        // and the back button finishes the screen.
        StarPrivacyPolicyActivity online = Robolectric.buildActivity(StarPrivacyPolicyActivity.class).setup().get();
        assertEquals("http://privacy.example/Privacy_Policy.html",
                shadowOf((WebView) online.findViewById(R.id.webView1)).getLastLoadedUrl());
        online.findViewById(R.id.fback).performClick();
        assertTrue(online.isFinishing());

        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network info, the screen treats the phone as offline. It loads the page
        // bundled in the app's assets and shows a toast.
        shadowOf(network).setActiveNetworkInfo(null);
        StarPrivacyPolicyActivity offline = Robolectric.buildActivity(StarPrivacyPolicyActivity.class).setup().get();
        assertEquals("file:///android_asset/Privacypolicy.html",
                shadowOf((WebView) offline.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
        // Reads the bundled page itself to show that the offline fallback is a real policy page,
        // not a missing file.
        try (InputStream page = offline.getAssets().open("Privacypolicy.html")) {
            assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("<title>Privacy Policy</title>"));
        }
    }
}
