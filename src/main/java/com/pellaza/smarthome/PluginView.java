/*
 * Shows one plugin image, taken either from the plugin parameters or from an ImageConnection on a
 * background thread, fitted to the view and drawn into an ImageView that the user can pinch-zoom,
 * pan and swipe. setParams must run first. It stores the callback, takes the context as the
 * wrapper activity, loads the first image, starts the connection and creates the gesture detectors
 * that onTouchEvent needs. Frames from the connection thread are copied under this view's lock,
 * and a PAINT_IMAGE message moves decoding to the handler's thread, where updateImage swaps
 * mLastBitmap and redrawImage renders it. The scale and gesture listeners share matrix, scale and
 * the swipe thresholds through this view's package fields.
 */
package com.pellaza.smarthome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.toumetis.plugin.ViewPlugin;
import com.toumetis.plugin.ViewPluginCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class PluginView extends RelativeLayout implements ImageConnection.BitmapCallback, Handler.Callback, ViewPlugin {

    /**
     * Roles by index: 0 prefixes asset paths, 1 marks inline Base64 image data, 2 and 3 wrap a
     * gesture name into script, 4, 6 and 7 are the parameter keys for the url, the initial image
     * and the auth value, and 5 is the error message.
     */
    private static final String[] viewStrings = {
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
	    "".intern(),
	    "".intern(),
	    "".intern(),
    };

    /**
     * Message code that handleMessage turns into updateImage; any other code is reported as
     * unhandled.
     */
    private static final int PAINT_IMAGE = 1000;

    private Context               mContext;
    private ViewPluginCallback    mCallback;
    ImageConnection               mImageConnection;
    ImageConnectionStarter        mStarter;	// whose connection is wanted; null once closed
	/**
	 * Latest undecoded frame: written by setBitmap on the connection thread and taken by
	 * updateImage, both while holding the lock on this view.
	 */
	private byte[]                mBitmapData;
	private Handler               mHandler;
	private Canvas                mCanvas;
	private Bitmap                mLastBitmap;
	/**
	 * Host activity, set in setParams; QueueGestureCB relies on it, and gestures only arrive after
	 * setParams because onTouchEvent ignores touches until SGD exists.
	 */
	private wrapper               mWrapper;

	ImageView                     mImage;
	/**
	 * Stays null until setParams gets past its parameter reads; onTouchEvent uses that as its sign
	 * that the view is ready.
	 */
	ScaleGestureDetector          SGD;
	/**
	 * Shared with both listeners and installed as mImage's image matrix, so pans and zooms move
	 * the already fitted picture.
	 */
	Matrix matrix = new Matrix();
    /**
     * Total zoom, kept between 1 and 5 by the scale listener; at exactly 1, scrolling does not pan
     * and flings count as swipes.
     */
    float scale = 1f;
	private GestureDetector GDetector;
	private int marginX = 0;
	private int marginY = 0;
	/**
	 * Both are filled in by setParams from ViewConfiguration, already scaled to the screen
	 * density; a fling must reach both to become a swipe.
	 */
	int swipeMinDistance;
	int swipeThresholdVelocity;

	final ImageViewPlugin owner;

	private ScaleGestureDetector.OnScaleGestureListener scaleListener = new PluginViewScaleListener(this);
	private GestureDetector.SimpleOnGestureListener gestureListener = new PluginViewGestureListener(this);

    public PluginView( ImageViewPlugin owner, Context context ) 
    {
        // The ImageView fills the layout. The Handler is bound to the looper of the thread
        // building the view, so PAINT_IMAGE work runs there. setWillNotDraw(false) lets this
        // layout receive onDraw.
        super(context);
	    this.owner = owner;

	    mContext = context;

	    LayoutParams    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
	    lp.addRule( RelativeLayout.CENTER_IN_PARENT );

	    mImage = new ImageView(context);

	    mImage.setLayoutParams( lp );
	    addView( mImage );
	    setClickable(true);

	    mHandler = new Handler( this );

	    setWillNotDraw( false );
    }
    
    void QueueGestureCB( final String gesture)
	{
		// mWrapper must already be set by setParams; the gesture name is placed between
		// viewStrings[2] and viewStrings[3] and queued as script.
		mWrapper.QueueJavascript(viewStrings[2] + gesture + viewStrings[3]);
	}
    
	private byte[] getImage(String url)
	{
		byte[]      bitmap = null;

		// A parameter starting with viewStrings[1] carries the image inline and is Base64-decoded
		// after that prefix; anything else is opened as an asset under the viewStrings[0] folder.
		// Null means the asset could not be read.
		if( url.startsWith( viewStrings[1] ) ) {
			//
			// The image data is embedded directly in the parameter.
			//
			bitmap = ImageConnection.Base64Decode(url.substring( viewStrings[1].length() ) );
		} else {
			//
			// This is a local asset.
			//

			try {
				url = viewStrings[0] + url;
				InputStream input = mContext.getAssets().open(url);
				bitmap = new byte[input.available()];
				input.read(bitmap);
				input.close();
			} catch (IOException e) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	private void updateImage() {
		byte[]      bitmap;
		// The buffer is taken and cleared under the lock, so a frame arriving while this one
		// decodes is kept for the next message rather than lost. Extra messages then find null and
		// do nothing.
		synchronized( this ) {
			bitmap = mBitmapData;
			mBitmapData = null;
		}

		if( bitmap != null ) {
			Bitmap      decoded;

			decoded = BitmapFactory.decodeStream( new ByteArrayInputStream( bitmap ) );
			// If decoding fails, the previous picture stays. Recycling the old bitmap is possible
			// because mImage shows a copy drawn by redrawImage, not mLastBitmap itself.
			if( decoded != null ) {
				//
				// We have a bitmap.  Replace and render.
				//
				if( mLastBitmap != null ) {
					mLastBitmap.recycle();
				}

				mLastBitmap = decoded;
				redrawImage();
			}
		}
	}

	@Override
	public synchronized void close() {
		// Once mImageConnection is null, frames from the closed connection fail the identity check
		// in setBitmap and are dropped.
		mStarter = null;
		if( mImageConnection != null ) {
			//
			// If we have an image connection, close it now
			//
			mImageConnection.close();
			mImageConnection = null;
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public boolean handleMessage( Message msg ) {
		boolean     result = true;

		switch( msg.what ) {
		case PAINT_IMAGE:
			updateImage();
			break;

		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
    protected void onDraw( Canvas c ) {
	    // Every draw rebuilds the fitted copy from mLastBitmap at the current view size.
	    mCanvas = c;
	    redrawImage();
    }

	@Override
	protected void onLayout( boolean changed, int left, int top, int right, int bottom) {
		// Records margins for a 4:3 area. Example: 1000x600 is wider than 4:3 (3000 > 2400), so
		// marginX = (1000 - 800) / 2 = 100. In portrait it falls through to marginY = (600 - 750)
		// / 2 = -75 and marginX = 0. Nothing changes while either size is zero.
		mImage.layout( 0, 0, right - left, bottom - top );
		final int width = right - left;
		final int height = bottom - top;
		if (width > 0 && height > 0) {
			if( width * 3 > height * 4 ) {
				marginX = (width - height * 4 / 3) / 2;
				marginY = 0;

				if( !wrapper.portrait ) {
					return;
				}
			}
			marginY = (height - width * 3 / 4) / 2;
			marginX = 0;
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		if (SGD == null) return true;	// setParams failed before making the detectors
		// Both detectors see every event so zooms and one-finger gestures can overlap. Returning
		// true keeps the rest of the gesture coming to this view.
		SGD.onTouchEvent(ev);
		GDetector.onTouchEvent(ev);
		invalidate();
		return true;
	}

	public void redrawImage() {
		// Renders onto a black bitmap the size of the view; createBitmap rejects a zero width or
		// height, so this needs a laid-out view.
		if( mLastBitmap != null ) {
			Bitmap      b = Bitmap.createBitmap( getWidth(), getHeight(), Bitmap.Config.ARGB_8888 );
			Canvas      canvas = new Canvas( b );
			if( canvas != null ) {
				Paint       p = new Paint();
				int         width = mLastBitmap.getWidth();
				int         height = mLastBitmap.getHeight();

				int         canvasW    = canvas.getWidth();
				int         canvasH    = canvas.getHeight();

				int         fitWidth = 0;
				int         fitHeight = 0;
				int         offsetX = 0;
				int         offsetY = 0;

				//
				// Draw so that image is scaled to fit in view, while remaining centered
				// and in the correct aspect ratio.
				//
				if(( canvasW * height ) > ( width * canvasH )) {
					//
					// View is wider than the image aspect ratio.  Fit to the view
					// height and center horizontally.
					//
					fitHeight = canvasH;
					fitWidth = canvasH * width / height;
					offsetY = 0;
					offsetX = (canvasW - fitWidth)/2;

					if( wrapper.portrait ) {
						//
						// In portrait, fit to the view width instead and
						// center vertically.
						//
						fitWidth = canvasW;
						fitHeight = canvasW * height / width;
						offsetX = 0;
						offsetY = (canvasH - fitHeight)/2;
					}
				} else {
					//
					// View is taller or same aspect as image.  Fit to the view
					// width and center vertically.
					//
					fitWidth = canvasW;
					fitHeight = canvasW * height / width;
					offsetX = 0;
					offsetY = (canvasH - fitHeight)/2;
				}

				Rect        dst = new Rect( offsetX, offsetY,
						offsetX + fitWidth,
						offsetY + fitHeight );
				canvas.drawRGB( 0, 0, 0 );
				canvas.drawBitmap( mLastBitmap, null, dst, p );

				mImage.setImageBitmap( b );
			}
		}
	}

	/*
	 * Image Connection Callback
	 */
	@Override
	public void setBitmap( final ImageConnection connection, final byte[] data,final int offset, final int length ) {
		// The identity check drops frames from a connection that has been closed or replaced.
		// Copying detaches the frame from the caller's array and offset, and only the newest
		// undrawn frame is kept.
		if( connection == mImageConnection ) {
			//
			// If this is from the image connection, copy into our buffer and send
			// a message to paint the image.
			//
			synchronized( this ) {
				mBitmapData = new byte[length];
				System.arraycopy( data, offset, mBitmapData, 0, length );
			}
			mHandler.obtainMessage( PAINT_IMAGE ).sendToTarget();
		}
	}

	public void setParams( final ViewPluginCallback sink, final JSONObject params) {
		// A missing key throws JSONException before the detectors exist; the page then gets an
		// error callback with code 2. If the context is not a wrapper, the cast throws and is not
		// caught here.
		this.mCallback = sink;
		try {
			String      url = params.get(viewStrings[4]).toString();
			final String      auth = params.get(viewStrings[7]).toString();
			final String      props = params.get(viewStrings[6]).toString();
			final int id   = sink.getId();
			this.mWrapper = (wrapper) mContext;

			final ViewConfiguration configuration = ViewConfiguration.get(mWrapper);
			swipeMinDistance = configuration.getScaledTouchSlop();
			swipeThresholdVelocity = configuration.getScaledMinimumFlingVelocity();

			//
			// Close any old connections in case we are reusing this view in a new
			// screen.
			//
			close();

			//
			// Load the initial image from the properties.
			//
			mBitmapData = getImage(props);
			if (mBitmapData != null) {
				// mBitmapData still holds these bytes, so the next PAINT_IMAGE decodes whatever is
				// there then, either these bytes or a newer frame.
				mLastBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(mBitmapData));
			}

			//
			// Start our image connection on a background thread.
			//
			new Thread( mStarter = new ImageConnectionStarter( this, id, url, auth, this ) ).start();
			SGD = new ScaleGestureDetector(mContext,scaleListener);
			GDetector = new GestureDetector(mContext,gestureListener);
			// MATRIX scale type lets the shared matrix alone position the picture; fitting is
			// already done by redrawImage.
			mImage.setScaleType(ImageView.ScaleType.MATRIX);
			mImage.setImageMatrix(matrix);
		} catch( JSONException e ) {
			//
			// If a parameter is missing, just return an error.
			//
			mCallback.QueueJSCallback(false, 2,
					viewStrings[5]);
		}
	}

	@Override
	public boolean wantGestures() {
		// The view does its own touch handling in onTouchEvent.
		return false;
	}
}
