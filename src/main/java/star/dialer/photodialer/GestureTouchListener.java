/*
 * Touch handler that passes every event to the main activity's gestureDetector and returns its
 * verdict, so swipes are detected on the view it is attached to.
 */
package star.dialer.photodialer;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
    final StarMainActivity activity;

    GestureTouchListener(StarMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.gestureDetector.onTouchEvent(event);
    }
}
