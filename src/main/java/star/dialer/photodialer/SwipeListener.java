/*
 * Turns horizontal flings into tab changes on the main activity. A right-to-left fling moves
 * defaultTab one step up and a left-to-right fling one step down. The new index is applied by
 * calling the activity's onClick with the matching tab view.
 */
package star.dialer.photodialer;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeListener extends GestureDetector.SimpleOnGestureListener {
    final StarMainActivity activity;

    SwipeListener(StarMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX,
            final float velocityY) {
        try {
            // Flings that drift more than 250 pixels vertically are ignored, so mostly vertical
            // scrolling does not switch tabs.
            if (Math.abs(e1.getY() - e2.getY()) > 250)
                return false;

            // right to left swipe
            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                activity.isRunning = true;
                // savedTab is the upper bound: with defaultTab 1 and savedTab 2, a left swipe
                // moves to 2 and clicks keypadView, while at 2 it does nothing.
                if (activity.defaultTab != activity.savedTab) {
                    activity.defaultTab++;
                    if (activity.defaultTab == 0)
                        activity.onClick(activity.callLogView);
                    else if (activity.defaultTab == 1)
                        activity.onClick(activity.contactsView);
                    else if (activity.defaultTab == 2)
                        activity.onClick(activity.keypadView);
                }
            } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {

                activity.isRunning = true;
                // Index 0 is the lower bound; from 1, a right swipe moves to 0 and clicks
                // callLogView.
                if (activity.defaultTab != 0) {
                    activity.defaultTab--;

                    if (activity.defaultTab == 0)
                        activity.onClick(activity.callLogView);
                    else if (activity.defaultTab == 1)
                        activity.onClick(activity.contactsView);
                    else if (activity.defaultTab == 2)
                        activity.onClick(activity.keypadView);
                }
            }
        } catch (Exception e) {
            // nothing
        }
        // The fling is always reported as not consumed, including after a swallowed exception.
        return false;
    }
}
