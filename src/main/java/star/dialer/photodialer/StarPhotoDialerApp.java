/*
 * Application subclass holding one shared bitmap, null until assigned.
 */
package star.dialer.photodialer;

import android.app.Application;
import android.graphics.Bitmap;

public class StarPhotoDialerApp extends Application {
    public Bitmap photo = null;
}
