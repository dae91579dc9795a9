/*
 * Tests the home-screen dial pad widget through Robolectric's widget manager. WidgetHost shadows
 * AppWidgetManager, so updates addressed to the provider reach the created widget. Each test
 * starts a fresh phone and creates one widget from the provider and its layout. Keys are pressed
 * by clicking the widget's current views and then running the main looper so the provider's update
 * lands. The tests cover typing, backspace and call, the empty-number toasts, the alarm that
 * schedules the refresh service, and the service applying a stored theme and background.
 */
package star.dialer.photodialer;

import android.Manifest;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dialer.photodialer.dialerwidget.StarDialpadService;
import dialer.photodialer.dialerwidget.StarDialpadWidgetProvider;
import dialer.photodialer.util.AppPrefs;
import dialer.photodialer.util.BitmapUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetHost.class)
public class WidgetTest {
    ShadowAppWidgetManager widgets;
    int widget;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Creates the widget, which runs the provider's update, and keeps its id for screen().
        widget = widgets.createWidget(StarDialpadWidgetProvider.class, R.layout.star_layout_widget);
    }

    /**
     * The views are fetched again on each call because each update replaces them.
     */
    View screen() {
        return widgets.getViewFor(widget);
    }

    /**
     * The click sends work through the main looper, so idling it lets the provider handle the key
     * and push the new views before the test reads them.
     */
    void press(int key) {
        screen().findViewById(key).performClick();
        ShadowLooper.idleMainLooper();
    }

    String number() {
        return ((TextView) screen().findViewById(R.id.w_edit_txt_keypad_search)).getText().toString();
    }

    @Test
    public void theWidgetsKeysTypeTrimAndCall() {
        assertEquals(R.drawable.key_theme_2, MainScreenTest.icon(screen(), R.id.img_5));
        assertEquals(R.drawable.default_bg, MainScreenTest.icon(screen(), R.id.w_img_keypad_bg));
        // Creating the widget schedules an alarm whose pending intent starts StarDialpadService.
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        assertEquals(StarDialpadService.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        press(R.id.fl_5);
        press(R.id.fl_5);
        assertEquals("55", number());
        // Backspace drops only the last digit: "55" becomes "5".
        press(R.id.w_img_keypad_backspace);
        assertEquals("5", number());
        press(R.id.fl_hash);
        assertEquals("5#", number());

        // With CALL_PHONE granted, the call key starts ACTION_CALL for "5#" and then clears the
        // typed number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        press(R.id.img_keypad_call);
        Intent call = Phone.lastStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("5#", call.getData().getSchemeSpecificPart());
        assertEquals("", number());

        // The last widget is removed: the system tells a new provider, which stops the alarm.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                .setClass(RuntimeEnvironment.getApplication(), StarDialpadWidgetProvider.class));
        System.out.println("DBG before " + shadowOf(alarms).getScheduledAlarms().size());
        ShadowLooper.idleMainLooper();
        System.out.println("DBG after " + shadowOf(alarms).getScheduledAlarms().size());
        // Once the looper has delivered the disabled broadcast, no alarm is left scheduled.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void backAndCallOnAnEmptyNumberDoNothingButToast() {
        // On an empty number, backspace leaves the stored search empty, and call shows a toast
        // without starting any activity.
        press(R.id.w_img_keypad_backspace);
        assertEquals("", AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getSearch());
        press(R.id.img_keypad_call);
        assertEquals("Please enter number.", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.lastStarted());
    }

    @Test
    public void theServiceRefreshesThemeAndBackground() {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        // Stores theme 7 and a 6 by 6 green background. One start command of the service then
        // applies both to the widget, without any key press.
        prefs.setTheme(7);
        Bitmap green = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        prefs.setDialpadPhoto(BitmapUtil.encodeBase64(green));
        Robolectric.buildService(StarDialpadService.class).create().startCommand(0, 1);

        assertEquals(R.drawable.key_theme_7, MainScreenTest.icon(screen(), R.id.img_0));
        assertEquals(R.drawable.call_theme_7, MainScreenTest.icon(screen(), R.id.img_keypad_call));
        // The background is read from the widget's image drawable, and its middle pixel is the
        // stored green.
        Bitmap background = ((BitmapDrawable) ((ImageView) screen().findViewById(R.id.w_img_keypad_bg)).getDrawable()).getBitmap();
        assertEquals(Color.GREEN, background.getPixel(3, 3));
    }
}
