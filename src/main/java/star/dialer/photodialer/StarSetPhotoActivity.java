/*
 * Lets the user place a chosen photo as the dialpad background. onCreate takes the bitmap that
 * StarSettingsActivity left on the application object, shrinks it to the screen if needed and
 * shows it in an ImageView whose touches this class handles. Drag, pinch zoom and two-finger
 * rotation rebuild savedMatrix from a snapshot taken when each gesture starts. The result is
 * applied to the view on every event. Save stores the view as drawn, encoded by BitmapUtil, in
 * preferences; save, cancel and back all finish and show an interstitial.
 */
package star.dialer.photodialer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import dialer.photodialer.util.AdHelper;
import dialer.photodialer.util.AppPrefs;
import dialer.photodialer.util.BitmapUtil;

@SuppressLint("NewApi")
public class StarSetPhotoActivity extends Activity implements
        View.OnClickListener, View.OnTouchListener {

    Bitmap photoBitmap;
    ImageView photoView;
    AppPrefs preferences;
    /**
     * saveBackground writes only while this is 0; the save button sets it to 0 right before
     * calling.
     */
    int pendingSave = 0;

    /**
     * Snapshot of savedMatrix taken when a gesture starts; each move rebuilds from it instead of
     * adding to the previous step.
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * Live transform applied to the image view after every touch event and kept between gestures.
     */
    private Matrix savedMatrix = new Matrix();

    // Used for modes
    private int touchMode = 0;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    // PointF objects for use in events
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the second pointer went down, used as the denominator of the zoom scale.
     */
    private float oldDistance = 1f;
    // For multi-gesture handling
    private float oldRotation = 0f;
    private float rotation = 0f;
    /*
     * Coordinates of the first two pointers when the second one went down,
     * null while fewer than two pointers are down
     */
    private float[] pointerCoords = null;

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Euclidean distance: pointers at (0,0) and (30,40) give 50.
        return (float) Math.sqrt(x * x + y * y);
    }

    private void saveBackground() {
        if (pendingSave == 0) {
            // save
            photoView.setDrawingCacheEnabled(true);
            // The drawing cache holds the view as rendered, so the stored image is the photo under
            // the current matrix, cut to the view's bounds.
            Bitmap bitmap = photoView.getDrawingCache();
            preferences.setDialpadPhoto(BitmapUtil.encodeBase64(bitmap));
            Toast.makeText(this, "Dialpag Background saved.",
                    Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Calculate the degree to be rotated by.
     * 
     * @return Degrees
     */
    private float rotationAngle(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);

        // Angle of pointer 0 seen from pointer 1, in degrees between -180 and 180; a difference of
        // (100,100) gives 45.
        return (float) Math.toDegrees(radians);
    }

    /**
     * Shrinks the image to the screen width while keeping the aspect ratio, but only when it is
     * both taller and wider than the screen. On a 1080x1920 screen, a 2160x3840 image becomes
     * 1080x1920, while a 2160x1000 image is returned unchanged.
     */
    public Bitmap scaleToScreen(Bitmap image) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        if (image.getHeight() > size.y && image.getWidth() > screenWidth) {
            float scale = ((float) screenWidth) / image.getWidth();
            image = Bitmap.createScaledBitmap(image,
                    (int) (image.getWidth() * scale),
                    (int) (image.getHeight() * scale), true);
        }
        return image;
    }

    /**
     * Finishes without calling super, then shows the interstitial loaded in onCreate; the save
     * path and the cancel button also end here.
     */
    @Override
    public void onBackPressed() {
        finish();
        AdHelper.showInterstitial();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_save:
            pendingSave = 0;
            saveBackground();
            break;
        case R.id.img_cancel:
            onBackPressed();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.star_activity_set_photo);

        preferences = AppPrefs.getInstance(this);

        photoView = (ImageView) findViewById(R.id.img_selected);
        photoView.setOnTouchListener(this);

        findViewById(R.id.img_save).setOnClickListener(this);
        findViewById(R.id.img_cancel).setOnClickListener(this);

        // Set by StarSettingsActivity after the gallery pick; the view may show a scaled copy
        // while this field keeps the bitmap as it was handed over.
        photoBitmap = ((StarPhotoDialerApp) getApplication()).photo;

        // Without a photo the screen finishes, though the ad setup below still runs in this call.
        if (photoBitmap != null) {
            photoView.setImageBitmap(scaleToScreen(photoBitmap));
        } else
            finish();

        AdView adView = (AdView) findViewById(R.id.adView);
        AdHelper.loadBannerAd(adView);

        AdHelper.loadInterstitial(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        photoView = (ImageView) v;
        // Handle touches
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            baseMatrix.set(savedMatrix);
            startPoint.set(event.getX(), event.getY());
            touchMode = MODE_DRAG;
            pointerCoords = null;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger within 10 pixels of the first leaves the gesture in drag mode, which
            // keeps the zoom denominator away from near zero.
            oldDistance = spacing(event);
            if (oldDistance > 10f) {
                baseMatrix.set(savedMatrix);
                midPoint(midPoint, event);
                touchMode = MODE_ZOOM;
            }
            // The coordinates and starting angle are recorded regardless of spacing; the rotation
            // branch only checks that pointerCoords is non-null.
            pointerCoords = new float[4];
            pointerCoords[0] = event.getX(0);
            pointerCoords[1] = event.getX(1);
            pointerCoords[2] = event.getY(0);
            pointerCoords[3] = event.getY(1);
            oldRotation = rotationAngle(event);
            break;
        case MotionEvent.ACTION_UP:
        // Lifting any finger ends the gesture, so moves of the remaining finger are ignored until
        // a new first touch.
        case MotionEvent.ACTION_POINTER_UP:
            touchMode = MODE_NONE;
            pointerCoords = null;
            break;
        case MotionEvent.ACTION_MOVE:
            // Do something based on the touch mode
            switch (touchMode) {
            case MODE_NONE:
                break;
            case MODE_DRAG:
                // Rebuild from the snapshot and add the total offset: a press at (100,200) now at
                // (130,180) translates the snapshot by (30,-20).
                savedMatrix.set(baseMatrix);

                float x = event.getX() - startPoint.x;
                float y = event.getY() - startPoint.y;

                savedMatrix.postTranslate(x, y);

                break;
            case MODE_ZOOM:

                // Calculate pinch to zoom
                float newDistance = spacing(event);
                // Scale is the new spacing over the old, about the initial midpoint: fingers 100
                // pixels apart that are now 150 apart zoom by 1.5.
                if (newDistance > 10f) {
                    savedMatrix.set(baseMatrix);
                    float scale = (newDistance / oldDistance);
                    savedMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }

                // Calculate rotation and rotate if it is a two- or
                // three-pointer event
                if ((pointerCoords != null && event.getPointerCount() == 2)
                        || (event.getPointerCount() == 3)) {

                    // Rotation is the angle change since the second finger went down, posted on
                    // top of savedMatrix as it stands after the scale step.
                    rotation = rotationAngle(event);
                    float r = rotation - oldRotation;

                    // We have to get the current image center first, then
                    // rotate.
                    float[] values = new float[9];
                    savedMatrix.getValues(values);
                    float tx = values[Matrix.MTRANS_X];
                    float ty = values[Matrix.MTRANS_Y];
                    float sx = values[Matrix.MSCALE_X];

                    // The pivot is the translation plus half the view size times the x-scale
                    // entry, used for both axes. A 720x1280 view with an entry of 1.5 gives
                    // (tx+540, ty+960).
                    float xc = (photoView.getWidth() / 2) * sx;
                    float yc = (photoView.getHeight() / 2) * sx;
                    savedMatrix.postRotate(r, tx + xc, ty + yc);
                }
                break;
            }
            break;
        }

        photoView.setImageMatrix(savedMatrix);
        Bitmap tmpBmp = Bitmap.createBitmap(photoView.getWidth(),
                photoView.getHeight(), Bitmap.Config.RGB_565);
        Canvas tmpCanvas = new Canvas(tmpBmp);
        photoView.draw(tmpCanvas);

        // Returning true consumes the down event, which Android requires for the following move
        // and up events to reach this listener.
        return true;
    }
}
