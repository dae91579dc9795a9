/*
 * Redraws the widget's look each time the service is started. It picks the background from the
 * stored dialpad photo or a default drawable, and applies the current theme's key icons,
 * call-button icon and key text colors. It then pushes the result to every instance of
 * StarDialpadWidgetProvider. StarDialpadWidgetProvider.onUpdate starts it through a repeating
 * alarm, and onDisabled cancels that alarm. It is a started service only; binding is refused.
 */
package dialer.photodialer.dialerwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import dialer.photodialer.util.AppPrefs;
import dialer.photodialer.util.BitmapUtil;
import dialer.photodialer.util.ThemeResources;

import star.dialer.photodialer.R;

public class StarDialpadService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind; only start requests reach onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The redraw happens on every start command, so each alarm firing repaints the widget; the
        // return value is whatever the base class gives.
        updateWidgetViews();
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateWidgetViews() {
        RemoteViews views = new RemoteViews(this.getPackageName(),
                R.layout.star_layout_widget);
        AppPrefs appPrefs = AppPrefs.getInstance(this);
        // A null or empty stored photo falls back to the bundled default; otherwise BitmapUtil
        // decodes the base64 string to a bitmap.
        if (appPrefs.getDialpadPhoto() != null
                && !appPrefs.getDialpadPhoto().isEmpty()) {
            views.setImageViewBitmap(R.id.w_img_keypad_bg,
                    BitmapUtil.decodeBase64(appPrefs
                            .getDialpadPhoto()));
        } else {
            views.setImageViewResource(R.id.w_img_keypad_bg,
                    R.drawable.default_bg);
        }
        // The theme index from AppPrefs, 2 when never set, selects entries in
        // ThemeResources.keyIcons, callButtonIcons and textColors. It must be a valid index into
        // all three arrays, or an ArrayIndexOutOfBoundsException is thrown. All twelve keys share
        // one icon.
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

        // textColors holds color resource ids, so each is resolved to a color value through the
        // service's resources before being set.
        views.setTextColor(R.id.txt_0, this.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_1, this.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_2, this.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_3, this.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_4, this.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_5, this.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_6, this.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_7, this.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_8, this.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_9, this.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_star, this.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));
        views.setTextColor(R.id.txt_hash, this.getResources().getColor(
                ThemeResources.textColors[appPrefs.getTheme()]));

        // Updating by ComponentName sends the same views to every placed instance of the provider
        // at once.
        AppWidgetManager wm = AppWidgetManager.getInstance(this);
        ComponentName cn = new ComponentName(this,
                StarDialpadWidgetProvider.class);
        wm.updateAppWidget(cn, views);
    }
}
