/*
 * Turns one-finger gestures on a PluginView into pans, swipe callbacks and a zoom reset, working
 * directly on the view's shared matrix, scale and thresholds. Scrolling pans only while zoomed,
 * flings become left or right swipes only at scale 1, and a double tap restores the unzoomed
 * picture. Multi-touch events, and events during a pinch, are left for the scale listener.
 */
package com.pellaza.smarthome;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PluginViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	/**
	 * Index 0 is sent for a rightward swipe, index 1 for a leftward one.
	 */
	private static final String [] gestureStrings = ( new String[] { "".intern() ,
			"".intern() });

	final PluginView view;

	PluginViewGestureListener( final PluginView view )
	{
		this.view = view;
	}
	
	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		boolean wasProcessed = false;

		if (e1 != null && e2 != null) {

			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
				//multitouch gestures are processed elsewhere
				wasProcessed = false;
			} else if (view.SGD.isInProgress()) {
				wasProcessed = false;
			} else if (view.scale == 1) {
				wasProcessed = false;
			} else {

				int width = view.getWidth();
				int height = view.getHeight();

				final float []   values = new float[9];
				view.matrix.getValues(values);
				float x = values[2];
				float y = values[5];

				float scaleX = values[0];
				float scaleY = values[4];

				float additionX = distanceX;
				float additionY = distanceY;
				// -x is where the visible window starts inside the scaled image, and an axis step
				// that would go past either edge is dropped whole. Example: width 1000, scaleX 2,
				// x -900, distanceX 200 gives 900 + 200 + 1000 = 2100 > 2000, so there is no
				// horizontal move.
				if (-x + additionX < 0 || -x + additionX + width > scaleX * view.getWidth()) {
					additionX = 0;
				}
				if (-y + additionY< 0 || -y + additionY + height > scaleY * view.getHeight()) {
					additionY = 0;
				}


				view.matrix.postTranslate(-additionX, -additionY);
				view.mImage.setImageMatrix(view.matrix);

				wasProcessed = true;
			}
		}
		return wasProcessed;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		boolean wasProcessed = false;

		try {
			if (e1 != null && e2 != null) {
				/**
				 * User input must be single touch and must be moving horizontally
				 */
				if( e1.getPointerCount() > 1 || e2.getPointerCount() > 1 )
				{
					//multitouch gestures are processed elsewhere
				}
				else
				if (view.SGD.isInProgress()) {

				} else if (view.scale > 1) {

				} else {


					float dY = e2.getY() - e1.getY();
					float dX = e2.getX() - e1.getX();

					// Rejected if the path is steeper than half its horizontal run, or slower than
					// the platform fling minimum. Example: dX 300 allows dY up to 150.
					if (Math.abs(dY) > Math.abs(dX) / 2 || Math.abs(velocityX) < view.swipeThresholdVelocity) {

					} else {
						if (Math.abs(dX) < view.swipeMinDistance) {

						} else {
							// Any exception in this check is swallowed below, so the fling is
							// simply reported as unhandled.
							if (dX < 0) {
								//Go Left
								view.QueueGestureCB(gestureStrings[1]);
							} else {
								//Go right
								view.QueueGestureCB(gestureStrings[0]);
							}
							wasProcessed = true;
						}
					}
				}
			}
		} catch( Exception e ) {
			// nothing
		}

		return wasProcessed;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		view.scale = 1;
		// setScale replaces the whole matrix, so any pan offset is dropped along with the zoom.
		view.matrix.setScale(view.scale, view.scale);
		view.mImage.setImageMatrix(view.matrix);
		return true;
	}
}
