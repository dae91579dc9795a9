/*
 * Static helpers for image handling and runtime permissions. They scale a bitmap to the screen,
 * convert bitmaps to and from base64 PNG text that can be stored in preferences, and request
 * missing permissions.
 */
package dialer.photodialer.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.Display;

import java.io.ByteArrayOutputStream;

@SuppressLint("NewApi")
public class BitmapUtil {

    // Scales the bitmap to the screen width, or to a third of it when not vertical
    public static Bitmap scaleBitmap(Bitmap bm, Activity a, boolean isVertical) {

        Display display = a.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        if (!isVertical)
            width = width / 3;

        // Aspect ratio is kept: e.g. a 1080-pixel-wide screen that is not vertical gives a width
        // of 360, so a 720x480 bitmap gets scale 0.5 and becomes 360x240.
        float scale = ((float) width) / bm.getWidth();

        return Bitmap.createScaledBitmap(bm,
                (int) (bm.getWidth() * scale),
                (int) (bm.getHeight() * scale), true);

    }

    public static Bitmap decodeBase64(String input) {
        // Invalid base64 throws IllegalArgumentException; valid base64 that is not an image makes
        // BitmapFactory return null.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0,
                decodedByte.length);
    }

    public static String encodeBase64(Bitmap b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * If any listed permission is missing, the whole array is requested. The cast means context
     * must be an Activity, otherwise a ClassCastException is thrown.
     */
    public static void requestPermissions( Context context, String[] permissionsArray, int requestID) {
        boolean requestPermission = false;
        for (String p : permissionsArray) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                requestPermission = true;
                break;
            }
        }
        if (requestPermission) {
            ActivityCompat.requestPermissions((Activity) context, permissionsArray, requestID);
        }
    }
}
