/*
 * Reads the device call log, newest first, into ContactData entries that carry the number, cached
 * name, a direction label, the weekday and a formatted duration, and shows them through a
 * CallLogAdapter, or shows an empty-state text when nothing was read. A tap on a row reaches
 * CallLogItemClickListener, which stores the position in selectedPosition and then calls
 * showCallConfirm. That method fills selectedName, selectedNumber and callTarget and opens a
 * Yes/No dialog, and CallConfirmListener reads those package-private fields when the user answers.
 */
package dialer.photodialer.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import dialer.photodialer.adapter.CallLogAdapter;
import dialer.photodialer.util.BitmapUtil;
import star.dialer.photodialer.ContactData;
import star.dialer.photodialer.R;

@SuppressLint("NewApi")
public class CallLogFragment extends Fragment
{
    TextView emptyText;
    ListView callLogList;
    /**
     * Filled only by loadCallLog, in cursor order; showCallConfirm looks up the tapped row by its
     * position in this list.
     */
    ArrayList calls;
    View rootView;
    ViewGroup container;
    LayoutInflater inflater;
    private CallLogAdapter callLogAdapter;
    int selectedPosition;
    /**
     * Written by showCallConfirm; callTarget is the name when it is non-empty and the number
     * otherwise.
     */
    String selectedName, selectedNumber, callTarget;

    private void loadCallLog()
    {
        // Request code 5 separates this request from the CALL_PHONE request, which uses 1.
        BitmapUtil.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CALL_LOG}, 5);
        // The request is answered later: until it is granted, the log stays empty.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A null projection returns every column; sorting on DATE DESC puts the newest call first.
        Cursor cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
        int number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
        int name = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int type = cursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = cursor.getColumnIndex(CallLog.Calls.DATE);
        int duration = cursor.getColumnIndex(CallLog.Calls.DURATION);
        while (cursor.moveToNext()) {
            String phNumber = cursor.getString(number);
            String callType = cursor.getString(type);
            // DATE holds milliseconds since the epoch, read as text and converted with
            // Long.valueOf.
            Date callDayTime = new Date(Long.valueOf(cursor.getString(date)));
            String callName = cursor.getString(name);
            String callDuration = cursor.getString(duration);
            // Stays null for any call type other than missed, outgoing or incoming.
            String dir = null;
            switch (Integer.parseInt(callType)) {
                case CallLog.Calls.MISSED_TYPE:
                    dir = "MISSED";
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    dir = "OUTGOING";
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    dir = "INCOMING";
                    break;
            }
            // Stays 0 when the duration is null or not a number, because Integer.parseInt throws
            // NumberFormatException in both cases and the catch ignores it.
            int dur = 0;
            try {
                dur = Integer.parseInt(callDuration);
            } catch (NumberFormatException e) {
            }
            // Hours are shown only for a call of an hour or more
            int hrs = (dur / 3600);
            // Example: 3725 s gives hrs 1, remainingSecs 125, minutes 2, seconds 5, shown as
            // "1:02:05"; 65 s shows as "1:05".
            int remainingSecs = dur - (3600 * (hrs));
            int minutes = remainingSecs / 60;
            // Equals remainingSecs % 60.
            int seconds = dur - 3600 * hrs - 60 * minutes;
            // Only the full weekday name in the default locale is kept, not the date itself.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
            String dayOfTheWeek = simpleDateformat.format(callDayTime);
            ContactData callLogData = new ContactData();
            // The cached name is null when none is cached.
            callLogData.setName(callName);
            callLogData.setCallType(dir);
            callLogData.setNumber(phNumber);
            callLogData.setDay(dayOfTheWeek);
            callLogData.setDuration(hrs > 0 ? String.format("%d:%02d:%02d", hrs, minutes, seconds)
                    : String.format("%d:%02d", minutes, seconds));
            calls.add(callLogData);
        }
        cursor.close();
    }

    /**
     * selectedPosition must already hold a valid index into calls. For example, a row with an
     * empty cached name and number 555 gives callTarget "555".
     */
    final void showCallConfirm()
    {
        ContactData data = (ContactData) calls.get(selectedPosition);
        selectedName = data.getName();
        selectedNumber = data.getNumber();
        if (selectedName != null && !selectedName.isEmpty()) {
            callTarget = selectedName;
        } else {
            callTarget = selectedNumber;
        }
        CallConfirmListener dialogClickListener = new CallConfirmListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // One listener serves both buttons; because the dialog is cancelable, Back closes it
        // without calling either button.
        builder.setTitle("Call").setMessage("Are you sure you want to call " + callTarget + "?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show().setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.container = container;
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.star_fragment_call_log, container, false);
        // A fully transparent background lets whatever is behind the fragment show through.
        rootView.setBackgroundDrawable(new ColorDrawable(0x00000000));
        calls = new ArrayList();
        callLogList = (ListView) rootView.findViewById(R.id.call_log_list);
        emptyText = (TextView) rootView.findViewById(R.id.txt_no_log);
        // Must run after calls is created and before the adapter and the empty check, which both
        // read the list.
        loadCallLog();
        callLogAdapter = new CallLogAdapter(getActivity(), calls);
        if (calls != null && calls.size() > 0) {
            // The adapter is attached only when there are entries, so an empty log shows just the
            // text.
            callLogList.setAdapter(callLogAdapter);
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        callLogList.setOnItemClickListener(new CallLogItemClickListener(this));
        return rootView;
    }
}
