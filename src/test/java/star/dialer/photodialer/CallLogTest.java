/*
 * Robolectric tests of the call-log tab. Calls are added through Phone.addCall with number, name,
 * type, start time and a duration in seconds. openLog then launches the app, taps the call-log
 * icon and idles the main looper so the tab is in place before its list is read. The tests cover
 * newest-first order, day names, duration formatting, type icons, row reuse, the
 * confirm-before-call dialog, the empty state and a denied READ_CALL_LOG permission.
 */
package star.dialer.photodialer;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
    // Noon UTC, a Monday in every time zone within eleven hours of it.
    static final long MONDAY = 1704110400000L;
    /**
     * A day in milliseconds: MONDAY + DAY is Tuesday noon, and MONDAY + 2 * DAY is Wednesday noon.
     */
    static final long DAY = 24 * 3600 * 1000L;
    StarMainActivity activity;

    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    ListView openLog() {
        activity = Phone.launch();
        activity.findViewById(R.id.img_call_log).performClick();
        // Idling lets the tab switch finish before call_log_list is looked up.
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.call_log_list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        // getCreatedFromResId returns the drawable resource the icon was built from, for comparing
        // with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.call_log_incoming)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void callsShowNewestFirstWithTypeNameDayAndDuration() {
        Phone.addCall("100", "Ann", CallLog.Calls.INCOMING_TYPE, MONDAY, 3725);
        Phone.addCall("200", null, CallLog.Calls.OUTGOING_TYPE, MONDAY + DAY, 65);
        Phone.addCall("300", "Cy", CallLog.Calls.MISSED_TYPE, MONDAY + 2 * DAY, 0);
        ListView list = openLog();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_log).getVisibility());

        // Row 0 is the Wednesday call, the newest one, even though it was added last.
        View missed = list.getAdapter().getView(0, null, list);
        assertEquals("Cy", text(missed, R.id.call_log_name));
        assertEquals("300", text(missed, R.id.call_log_number));
        assertEquals("Wednesday", text(missed, R.id.call_log_day));
        assertEquals("0:00", text(missed, R.id.call_log_time));
        assertEquals(R.drawable.call_missed, icon(missed));

        View outgoing = list.getAdapter().getView(1, null, list);
        // A call with a null name shows as "Unknown".
        assertEquals("Unknown", text(outgoing, R.id.call_log_name));
        assertEquals("1:05", text(outgoing, R.id.call_log_time));
        assertEquals(R.drawable.call_outgoing, icon(outgoing));

        View incoming = list.getAdapter().getView(2, null, list);
        assertEquals("Monday", text(incoming, R.id.call_log_day));
        // 3725 s is 1 h 2 min 5 s, shown as 1:02:05; durations under an hour drop the hour part,
        // so 65 s shows as 1:05 and 0 s as 0:00.
        assertEquals("1:02:05", text(incoming, R.id.call_log_time));
        assertEquals(R.drawable.call_incoming, icon(incoming));
    }

    AlertDialog tap(ListView list, int position) {
        // Passing the row view with both position and id equal to position fires the list's
        // item-click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTapAsksBeforeCalling() {
        Phone.addCall("100", "Ann", CallLog.Calls.INCOMING_TYPE, MONDAY, 10);
        Phone.addCall("200", null, CallLog.Calls.OUTGOING_TYPE, MONDAY + DAY, 10);
        ListView list = openLog();

        // Position 1 is Ann's Monday call, because the Tuesday call sorts first.
        AlertDialog ask = tap(list, 1);
        assertEquals("Are you sure you want to call Ann?", message(ask));
        answer(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        // Answering with the negative button closes the dialog and places no call.
        assertEquals(null, Phone.lastStarted());

        ask = tap(list, 0);
        // With no name, the number takes its place in the question.
        assertEquals("Are you sure you want to call 200?", message(ask));
        answer(ask, DialogInterface.BUTTON_POSITIVE);
        // Confirming without CALL_PHONE still starts nothing. After granting the permission, a
        // fresh tap and confirm start ACTION_CALL on tel:200.
        assertNull(Phone.lastStarted());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        answer(tap(list, 0), DialogInterface.BUTTON_POSITIVE);
        Intent call = Phone.lastStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:200"), call.getData());
    }

    @Test
    public void aCallOfAnotherTypeShowsWithoutATypeIcon() {
        Phone.addCall("100", "Ann", CallLog.Calls.INCOMING_TYPE, MONDAY, 10);
        Phone.addCall("400", "Di", CallLog.Calls.REJECTED_TYPE, MONDAY + DAY, 0);
        ListView list = openLog();
        View row = list.getAdapter().getView(1, null, list);
        // Row 1's view is handed back as convertView for row 0, so the rejected call reuses an
        // incoming row; the assertion requires the old icon to be cleared, not kept.
        row = list.getAdapter().getView(0, row, list);
        assertEquals("Di", text(row, R.id.call_log_name));
        assertNull(((ImageView) row.findViewById(R.id.call_log_incoming)).getDrawable());
    }

    @Test
    public void anEmptyLogSaysSo() {
        openLog();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_log).getVisibility());
    }

    @Test
    public void withoutTheCallLogPermissionTheTabAsksForItAndShowsNoLog() {
        Phone.addCall("100", "Ann", CallLog.Calls.INCOMING_TYPE, MONDAY, 10);
        activity = Phone.launch();
        // The permission is denied after launch but before the tab opens, so the check happens
        // when the tab is shown.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_CALL_LOG);
        activity.findViewById(R.id.img_call_log).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_log).getVisibility());
        // The tab asks for READ_CALL_LOG, and the no-log text stays visible meanwhile.
        assertEquals(Manifest.permission.READ_CALL_LOG, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
