/*
 * Displays an image cut to the shape of a mask bitmap, optionally topped by an overlay, and lets
 * the user drag, pinch-zoom and rotate the image inside that shape. Images come from the image,
 * mask and overlay XML attributes or from setImages. Each touch event updates a Matrix.
 * applyTransform then redraws the untouched source through that matrix into currentBitmap, and
 * applyMask cuts currentBitmap with the mask and sets the result as the view's image.
 * setTransformation decides both whether touches reach onTouch and whether the matrix is applied.
 */
package star.dialer.photodialer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MaskImageView extends ImageView implements View.OnTouchListener {

    /**
     * sourceBitmap stays the original image and is redrawn on every touch, so repeated moves never
     * stack resampling; currentBitmap holds the latest transformed copy that applyMask reads.
     */
    Bitmap sourceBitmap, currentBitmap, maskBitmap, overlayBitmap;
    boolean hasOverlay;
    TypedArray typedArray;
    /**
     * Angle between the two fingers when the second one went down; rotation during a move is
     * measured against it.
     */
    private float startAngle = 0.0f;
    boolean transformation = false;

    /**
     * Non-null only from a second finger going down until a finger lifts; ACTION_MOVE uses its
     * null-ness to decide whether a move may rotate.
     */
    private float[] pointerCoords = null;
    int overlayResId = 0, imageResId = 0, maskResId = 0;

    /**
     * matrix is the live transform and savedMatrix is the snapshot each gesture starts from, so
     * every move rebuilds from the snapshot instead of adding to the last move.
     */
    private Matrix matrix = new Matrix();
    private PointF midPoint = new PointF();
    // 0 = none, 1 = drag, 2 = zoom/rotate
    private int mode = 0;
    private float currentAngle = 0.0f;
    /**
     * Finger distance at the start of a pinch; the current distance divided by this gives the
     * scale.
     */
    private float oldSpacing = 1f;
    private Matrix savedMatrix = new Matrix();
    private PointF startPoint = new PointF();

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A value of 0 means the attribute is not set.
        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MaskImageView, 0, 0);
        imageResId = typedArray.getResourceId(R.styleable.MaskImageView_image, 0);
        maskResId = typedArray.getResourceId(R.styleable.MaskImageView_mask, 0);
        overlayResId = typedArray.getResourceId(R.styleable.MaskImageView_overlay, 0);

        // Both image and mask must be set before anything is decoded or the touch listener is
        // attached; with either missing the view shows nothing of its own until setImages is
        // called.
        if (imageResId != 0 && maskResId != 0) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), imageResId);
            // Source and current start as the same bitmap, so the first applyMask shows the
            // untransformed image.
            sourceBitmap = currentBitmap;
            maskBitmap = BitmapFactory.decodeResource(getResources(), maskResId);

            if (overlayResId != 0) {
                overlayBitmap = BitmapFactory.decodeResource(getResources(), overlayResId);
                hasOverlay = true;
            }

            applyMask();
            setOnTouchListener(this);
        }
        typedArray.recycle();
    }

    /**
     * Distance between the first two pointers, so the event must carry at least two; e.g. pointers
     * at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Keeps the image only where the mask is opaque, then draws the optional overlay on top.
    private void applyMask() {
        // The output takes the mask's size, so any part of the image beyond the mask's width and
        // height is cropped away.
        Bitmap output = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the already drawn image pixels scaled by the mask's alpha: mask alpha 0
        // clears a pixel, 255 keeps it, 128 roughly halves it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(currentBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);

        paint.setXfermode(null);

        // The overlay is drawn after the mask with no paint, so it is not cut to the mask shape.
        if (hasOverlay)
            canvas.drawBitmap(overlayBitmap, 0, 0, null);

        setImageBitmap(output);
        setScaleType(ScaleType.CENTER);
    }

    private void midPoint(PointF pointf, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        pointf.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from the second pointer to the first, in (-180, 180]; e.g. dx
     * 100, dy 0 gives 0, and dx 0, dy 100 gives 90.
     */
    private float angle(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    private void applyTransform() {
        // Output keeps currentBitmap's size, so parts of the source moved outside that area are
        // cut off.
        Bitmap output = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        // With transformation off the source is copied through an identity matrix, so any stored
        // gesture is ignored.
        if (transformation)
            canvas.drawBitmap(sourceBitmap, matrix, null);
        else
            canvas.drawBitmap(sourceBitmap, new Matrix(), null);

        currentBitmap = output;
    }

    /**
     * Replaces both source and current image, so later transforms start from this bitmap, then
     * masks it at once.
     */
    public void setImages(Bitmap sourceBitmap, Bitmap maskBitmap) {
        this.currentBitmap = sourceBitmap;
        this.sourceBitmap = sourceBitmap;
        this.maskBitmap = maskBitmap;
        applyMask();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking the action strips the pointer index bits, so second-finger down and up events
        // match the POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Snapshot of the matrix and the finger position; every following drag move is
                // computed from these two.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = 1;
                pointerCoords = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldSpacing = spacing(event);

                // Only a spacing above 10 px starts zoom mode, so the scale ratio in ACTION_MOVE
                // never divides by a tiny base.
                if (oldSpacing > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(midPoint, event);
                    mode = 2;
                }

                // Filled even when the pinch threshold was not reached.
                pointerCoords = new float[4];
                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);

                startAngle = angle(event);

                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen drags on from where the image now stands.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                savedMatrix.set(matrix);
                startPoint.set(event.getX(kept), event.getY(kept));
            // Pointer-up falls through to here, so mode returns to 0; because ACTION_MOVE treats
            // every mode except 2 as a drag, the remaining finger goes on dragging from the start
            // point set above.
            case MotionEvent.ACTION_UP:
                mode = 0;
                pointerCoords = null;
                break;

            case MotionEvent.ACTION_MOVE:

                // Any mode other than 2 drags; e.g. start (100,100) with the finger now at
                // (130,90) translates the snapshot by (30,-10).
                if (mode == 1 || mode != 2) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else {
                    float newSpacing = spacing(event);

                    // Scale is relative to the snapshot: a pinch from 200 px to 300 px gives 1.5
                    // about the midpoint taken at pinch start.
                    if (newSpacing > 10f) {
                        matrix.set(savedMatrix);
                        float scale = (newSpacing / oldSpacing);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }

                    if (pointerCoords != null && event.getPointerCount() == 2) {
                        // Rotation is posted after the scale and turns about the center of
                        // currentBitmap, not the finger midpoint; when the spacing check above
                        // reset the matrix, the angle applied is the total change since the pinch
                        // began.
                        currentAngle = angle(event);

                        float angle = (currentAngle - startAngle);

                        matrix.postRotate(angle, (currentBitmap.getWidth() / 2), (currentBitmap.getHeight() / 2));
                    } else {
                        // Without two tracked pointers the move falls back to a plain drag from
                        // the snapshot.
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    }

                }
                break;
        }
        // Runs for every event type; the transform comes first because applyMask reads the
        // currentBitmap that applyTransform just replaced.
        applyTransform();
        applyMask();
        System.gc();

        // Consuming every event keeps the later MOVE and UP events of the gesture coming to this
        // listener.
        return true;
    }

    /**
     * Besides attaching or detaching this touch listener, the flag decides whether applyTransform
     * uses the matrix at all.
     */
    public void setTransformation(boolean transformable) {
        this.transformation = transformable;
        if (transformation) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }
}
