/*
 * Defines the dialpad home-screen widget and the shared helpers that draw it. getKeyIntent gives
 * each key a broadcast PendingIntent whose action StarDialpadReceiver decodes. bindKeypad attaches
 * those intents and the theme's icons and colors to a RemoteViews, and pushUpdate sends views to
 * every widget instance. onUpdate builds the layout, binds the keys, sets the background and then
 * schedules StarDialpadService on a repeating alarm to repaint the widget; onDisabled cancels that
 * alarm when the last instance is removed. The static helpers use no instance state, which lets
 * StarDialpadReceiver call them without a provider.
 */
package dialer.photodialer.dialerwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import dialer.photodialer.util.AppPrefs;
import dialer.photodialer.util.BitmapUtil;
import dialer.photodialer.util.ThemeResources;

import java.util.Calendar;

import star.dialer.photodialer.R;

public class StarDialpadWidgetProvider extends AppWidgetProvider {

    /**
     * Holds the views built by the last onUpdate on this instance; nothing else in this class
     * reads it.
     */
    RemoteViews remoteViews;
    /**
     * The alarm's PendingIntent; it is null on each new instance and is filled lazily by onUpdate
     * or onDisabled.
     */
    private PendingIntent alarmIntent=null;

    /**
     * Every key uses request code 0, but the actions differ, so each key still gets its own
     * PendingIntent; FLAG_UPDATE_CURRENT reuses a matching one rather than making a duplicate. Any
     * key outside the fourteen listed leaves the intent without an action. The intent names no
     * component, so it reaches whichever receiver's filter lists the action.
     */
    public static PendingIntent getKeyIntent(Context context, String key) {
        Intent intent = new Intent();
        if (key.equals("0"))
            intent.setAction("star.intent.action.NUM_0");
        else if (key.equals("1"))
            intent.setAction("star.intent.action.NUM_1");
        else if (key.equals("2"))
            intent.setAction("star.intent.action.NUM_2");
        else if (key.equals("3"))
            intent.setAction("star.intent.action.NUM_3");
        else if (key.equals("4"))
            intent.setAction("star.intent.action.NUM_4");
        else if (key.equals("5"))
            intent.setAction("star.intent.action.NUM_5");
        else if (key.equals("6"))
            intent.setAction("star.intent.action.NUM_6");
        else if (key.equals("7"))
            intent.setAction("star.intent.action.NUM_7");
        else if (key.equals("8"))
            intent.setAction("star.intent.action.NUM_8");
        else if (key.equals("9"))
            intent.setAction("star.intent.action.NUM_9");
        else if (key.equals("*"))
            intent.setAction("star.intent.action.NUM_STAR");
        else if (key.equals("#"))
            intent.setAction("star.intent.action.NUM_HAZE");
        else if (key.equals("back"))
            intent.setAction("star.intent.action.NUM_BACK");
        else if (key.equals("call"))
            intent.setAction("star.intent.action.NUM_CALL");
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Called from onUpdate and, after every key press, from StarDialpadReceiver, since each of
     * those starts from a fresh RemoteViews that carries no click handlers. It wires the twelve
     * key frames, backspace and call button, applies the theme the same way StarDialpadService
     * does, and pushes the views at once.
     */
    public static void bindKeypad(Context context, RemoteViews views) {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        views.setOnClickPendingIntent(R.id.fl_0, getKeyIntent(context, "0"));
        views.setOnClickPendingIntent(R.id.fl_1, getKeyIntent(context, "1"));
        views.setOnClickPendingIntent(R.id.fl_2, getKeyIntent(context, "2"));
        views.setOnClickPendingIntent(R.id.fl_3, getKeyIntent(context, "3"));
        views.setOnClickPendingIntent(R.id.fl_4, getKeyIntent(context, "4"));
        views.setOnClickPendingIntent(R.id.fl_5, getKeyIntent(context, "5"));
        views.setOnClickPendingIntent(R.id.fl_6, getKeyIntent(context, "6"));
        views.setOnClickPendingIntent(R.id.fl_7, getKeyIntent(context, "7"));
        views.setOnClickPendingIntent(R.id.fl_8, getKeyIntent(context, "8"));
        views.setOnClickPendingIntent(R.id.fl_9, getKeyIntent(context, "9"));
        views.setOnClickPendingIntent(R.id.fl_star,
                getKeyIntent(context, "*"));
        views.setOnClickPendingIntent(R.id.fl_hash,
                getKeyIntent(context, "#"));
        views.setOnClickPendingIntent(R.id.w_img_keypad_backspace,
                getKeyIntent(context, "back"));
        views.setOnClickPendingIntent(R.id.img_keypad_call,
                getKeyIntent(context, "call"));

        // The theme index, 2 when never set, must be a valid index into keyIcons, callButtonIcons
        // and textColors.
        views.setImageViewResource(R.id.img_0,
                ThemeResources.keyIcons[appPrefs.getTheme()]);
        views.setImageViewResource(R.id.img_1,
                ThemeResources.keyIcons[appPrefs.getTheme()]);
        views.setImageViewResource(R.id.img_2,
                ThemeResources.keyIcons[appPrefs.getTheme()]);
        views.setImageViewResource(R.id.img_3,
                ThemeResources.keyIcons[appPrefs.getTheme()]);
        views.setImageViewResource(R.id.img_4,
                ThemeResources.keyIcons[appPrefs.getTheme()]);
        views.setImageViewResource(R.id.img_5,
                ThemeResources.keyIcons[appPrefs.getTheme()]);
        views.setImageViewResource(R.id.img_6,
                ThemeResources.keyIcons[appPrefs.getTheme()]);
        views.setImageViewResource(R.id.img_7,
                ThemeResources.keyIcons[appPrefs.getTheme()]);
        views.setImageViewResource(R.id.img_8,
                ThemeResources.keyIcons[appPrefs.getTheme()]);
        views.setImageViewResource(R.id.img_9,
                ThemeResources.keyIcons[appPrefs.getTheme()]);
        views.setImageViewResource(R.id.img_star,
                ThemeResources.keyIcons[appPrefs.getTheme()]);
        views.setImageViewResource(R.id.img_hash,
                ThemeResources.keyIcons[appPrefs.getTheme()]);

        views.setImageViewResource(R.id.img_keypad_call,
                ThemeResources.callButtonIcons[appPrefs.getTheme()]);
        views.setTextColor(R.id.txt_0, context.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_1, context.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_2, context.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_3, context.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_4, context.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_5, context.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_6, context.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_7, context.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_8, context.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_9, context.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_star, context.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_hash, context.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        // Pushing here means callers need no separate update step; onUpdate still pushes again
        // after adding the background.
        pushUpdate(context, views);
    }

    /**
     * Replaces the layout of every instance of this provider with these views, so anything not set
     * on them is not kept.
     */
    public static void pushUpdate(Context context, RemoteViews views) {

        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context,
                StarDialpadWidgetProvider.class);
        wm.updateAppWidget(cn, views);
    }

    /**
     * Same background rule as StarDialpadService: a non-empty stored photo is decoded from base64,
     * otherwise the default drawable is used; the views are pushed again afterwards.
     */
    public void refreshBackground(RemoteViews views, Context context) {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        if (appPrefs.getDialpadPhoto() != null
                && !appPrefs.getDialpadPhoto().isEmpty()) {
            views.setImageViewBitmap(R.id.w_img_keypad_bg,
                    BitmapUtil.decodeBase64(appPrefs
                            .getDialpadPhoto()));
        } else {
                views.setImageViewResource(R.id.w_img_keypad_bg,
                        R.drawable.default_bg);
        }
        pushUpdate(context, views);
    }

    @Override
    public void onDisabled(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The system calls this on a new provider, so the alarm's intent is looked up again.
        if(alarmIntent==null)
            alarmIntent=PendingIntent.getService(context, 0, new Intent(context, StarDialpadService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancel matches a PendingIntent by request code and intent, not by its flags, so this
        // lookup still stops the alarm scheduled by onUpdate.
        alarmManager.cancel(alarmIntent);

    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Key bindings go on first and the background second, both on the same views, so the
        // second push carries everything.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.star_layout_widget);
        bindKeypad(context, remoteViews);
        refreshBackground(remoteViews, context);


        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is the start of the current hour plus 1 ms, which has already passed.
        // At 14:37:20, for example, it is 14:00:00.001, so the alarm fires right away and then
        // repeats at a 1000 ms interval.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 1);
        Intent i = new Intent(context, StarDialpadService.class);
        // FLAG_CANCEL_CURRENT discards any existing matching PendingIntent and makes a new one;
        // setRepeating with it replaces any alarm that uses an equal intent.
        if(alarmIntent==null)
            alarmIntent=PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC uses wall-clock time and does not wake the device, so repaints by StarDialpadService
        // happen only while the device is awake.
        alarmManager.setRepeating(AlarmManager.RTC, c.getTime().getTime(), 1000,alarmIntent);
    }
}
