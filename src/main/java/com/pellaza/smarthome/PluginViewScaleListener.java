/*
 * Applies pinch zoom to a PluginView's shared matrix around the pinch focus, keeps the total zoom
 * between 1 and 5, then shifts the matrix so the picture's edges are not pulled inside the view.
 * wrapper.portrait decides whether the limit step and the edge shifts are applied in full.
 */
package com.pellaza.smarthome;

import android.util.Log;
import android.view.ScaleGestureDetector;

class PluginViewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	
	/**
	 * Log tag and message prefix for the scale trace.
	 */
	private static final String [] scaleStrings = ( new String[] { "".intern() , "".intern() });

	final PluginView view;
	
	PluginViewScaleListener( final PluginView view )
	{
		this.view = view;
	}
	
	@Override
	public boolean onScale(final ScaleGestureDetector detector) {
		
		final boolean portrait = wrapper.portrait;
		
	    float focusX = detector.getFocusX();
	    float focusY = detector.getFocusY();

    	int width = view.getWidth();
    	int height = view.getHeight();
    	final float []   values = new float[9];
    	// Each event's factor is first bounded to 0.1 to 5.
    	float scaleFactor = Math.max(0.1f, Math.min(detector.getScaleFactor(), 5.0f));
	    Log.d( scaleStrings[0],
	    		scaleStrings[1] + view.scale);
	    view.scale *= scaleFactor;
    	// Example: scale 4 with factor 1.5 gives 6, so the factor becomes 1.5 * 5 / 6 = 1.25 and
    	// the scale becomes 5. Outside portrait the matrix is not scaled on such an event.
    	if (view.scale < 1 || view.scale > 5) {
    		scaleFactor *= Math.max(1f, Math.min(view.scale, 5f)) / view.scale;	// only up to the limit
    		view.scale = Math.max(1f, Math.min(view.scale, 5f));
    		if (portrait) {
    			view.matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
    		}
    	} else {
    		view.matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
    	}
    	view.matrix.getValues(values);
	    
	    float x = values[2];
	    float y = values[5];
	    
	    float scaleX = values[0];
	    float scaleY = values[4];
	    
	    float additionX = 0;
	    float additionY = 0;
	    // Outside portrait mode a positive x offset is kept as it is
	    boolean clampX = true;
	    // A positive x means a gap at the left, so the picture is shifted back by x. The right
	    // edge is then checked against the scaled width unless a landscape left gap was found.
	    if (-x < 0) {
	    	if (!portrait) clampX = false;
	    	additionX = x;
	    }
	    if (clampX && -x + width > view.getWidth() * scaleX) {
	    	additionX = view.getWidth() + x - view.getWidth() * scaleX;
	    }
	    if (-y < 0) {
	    	// In landscape a top gap is closed at once and the bottom check is skipped.
	    	if (!portrait) {
	    		view.matrix.postTranslate(-additionX, -y);
	    		view.mImage.setImageMatrix(view.matrix);
	    		return true;
	    	}
	    	additionY = y;
	    }
	    if (-y + height > view.getHeight() * scaleY) {
	    	additionY = view.getHeight() + y - view.getHeight() * scaleY;
	    }
	    
	    view.matrix.postTranslate(-additionX, -additionY);
	    view.mImage.setImageMatrix(view.matrix);
	    
	    return true;
	}
}
