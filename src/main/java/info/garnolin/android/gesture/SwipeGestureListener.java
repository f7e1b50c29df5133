/*
 * Turns fling gestures into a callback: a mostly horizontal fling to the right calls onRightSwipe,
 * and left flings are only logged.
 */
package info.garnolin.android.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

  private static final Logger logger = LoggerFactory.getLogger(SwipeGestureListener.class
      .getSimpleName());

  public abstract void onRightSwipe();

  @Override
  public boolean onDown(MotionEvent e) {
    // Returning true here lets the GestureDetector go on to report the fling.
    return true;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    try {
      logger.info("Difference: {}", e1.getY() - e2.getY());
      // A fling with more than 250 pixels of vertical travel is rejected before any horizontal
      // check.
      if (Math.abs(e1.getY() - e2.getY()) > 250) {
        logger.info("Large wipe");
        return false;
      }
      // A swipe needs more than 120 pixels of horizontal travel and a horizontal speed above 200.
      // Example: x from 100 to 300 is a 200-pixel right swipe.
      if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
        logger.info("Left Swipe");
      } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
        logger.info("Right Swipe");
        onRightSwipe();
      }
    } catch (Exception e) {
      logger.debug("Error", e);
    }
    return false;
  }

}
