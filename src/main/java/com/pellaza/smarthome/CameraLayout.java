/*
 * Stacks a camera preview surface, an optional image overlay and a capture button in one
 * ViewGroup. StartPreview stores the output file name, target size and listener in fields that
 * CameraPreview reads, adds the overlay, then starts the preview. A click on the button asks the
 * preview to capture. onLayout sizes the preview and overlay to the aspect ratio of previewSize,
 * which CameraPreview fills in after configuring the camera, and pins the button to the top-right
 * corner.
 */
package com.pellaza.smarthome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.InputStream;

public class CameraLayout extends ViewGroup implements View.OnClickListener {

	final private CameraPreview camPreview;
	final private ImageButton captureButton;
	private ImageView overlayView;
	
	/**
	 * Set by CameraPreview.setupParams. While it is null, onLayout uses the view's own size as the
	 * ratio, so the preview fills the view.
	 */
	Camera.Size previewSize;
	
	/**
	 * setupParams uses the ratio of the target size to choose a preview size, e.g. 640/480 =
	 * 1.333. doImageCapture scales pictures down to this size.
	 */
	int targetSizeX = 640;
	int targetSizeY = 480;
	String fileName;
	PictureTakenListener callback;
	
    private final static String assetPathPrefix = "";

	public CameraLayout(Context context) {
		super(context);
		camPreview = new CameraPreview(this, context);
		addView(camPreview, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		captureButton = new ImageButton(context);
		captureButton.setImageResource(android.R.drawable.btn_radio);
		captureButton.setBackgroundColor(
				Color.TRANSPARENT);
		addView(captureButton, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		captureButton.setOnClickListener(this);
	}

	/**
	 * A null or empty name means no overlay. A leading '/' is treated as an absolute file path,
	 * and anything else is opened from the app's assets. Any exception is swallowed, so
	 * overlayView stays as it was.
	 */
	private void setupOverlay(String overlay)
	{
		if (overlay == null)
			return;
		if (overlay.length() == 0)
			return;
		
		try
		{
			InputStream istr;
			Bitmap bitmap;
			if (overlay.charAt(0) == '/')
			{
				bitmap = BitmapFactory.decodeFile(overlay);
			}
			else
			{
				istr = getContext().getAssets().open(assetPathPrefix + overlay);
				bitmap = BitmapFactory.decodeStream(istr);
				istr.close();
                // When wrapper.alternateFlow is set, the bitmap decoded from the asset is replaced
                // by decoding the name as a file path.
                if (wrapper.alternateFlow)
                    bitmap = BitmapFactory.decodeFile(overlay);

            }
			
			overlayView = new ImageView(this.getContext());
			overlayView.setImageBitmap(bitmap);
			overlayView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			addView(overlayView, params);
		}
		catch (Exception e) {}	
	}
	
	public void RestartPreview()
	{
		camPreview.startPreview();
	}
	
	/**
	 * The fields must be set before camPreview.startPreview. Opening the camera runs setupParams,
	 * which reads targetSizeX and targetSizeY.
	 */
	public void StartPreview(String filename, int targetWidth, int targetHeight, String overlay, PictureTakenListener callback)
	{
		fileName = filename;
		targetSizeX = targetWidth;
		targetSizeY = targetHeight;
		this.callback = callback;
	
		setupOverlay(overlay);
	
		camPreview.startPreview();
	}
	
	public void StopPreview()
	{
		// Passing true releases the camera as well as stopping the preview.
		camPreview.stopPreview(true);
	}
	
	@Override
	public void onClick(View v) 
	{
		camPreview.captureImage();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		if (changed && getChildCount() > 0) {
			final int width = right - left;
			final int height = bottom - top;

			int previewWidth = width;
			int previewHeight = height;
			if (previewSize != null) {
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
			}

			// Center the child SurfaceView within the parent.
			int childLeft = 0;
			int childTop = 0;
			int childWidth = width;
			int childHeight = height;
			boolean fitToHeight = false;
			// The parent is wider than the preview ratio. For example, with a 1000x600 view and a
			// 640x480 preview, 480000 > 384000, so childWidth = 640*600/480 = 800 and childLeft =
			// 100. The fit is skipped when wrapper.alternateFlow is set.
			if (width * previewHeight > height * previewWidth) {
				childWidth = previewWidth * height
						/ previewHeight;
				childLeft = (width - childWidth) / 2;
				fitToHeight = !wrapper.alternateFlow;
			}
			// Fits to the width instead. For example, with a 600x1000 view and a 640x480 preview,
			// childHeight = 480*600/640 = 450 and childTop = 275.
			if (!fitToHeight) {
				childHeight = previewHeight * width
						/ previewWidth;
				childTop = (height - childHeight) / 2;
				childLeft = 0;
				childWidth = width;
			}
			camPreview.layout(childLeft, childTop,
					childLeft + childWidth, childTop + childHeight);
			if (overlayView != null)
				overlayView.layout(childLeft, childTop,
						childLeft + childWidth, childTop + childHeight);
			
			// This relies on onMeasure having measured the children, so the button has a measured
			// size.
			captureButton.layout(width - captureButton.getMeasuredWidth(),
					0, width, captureButton.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(),
				widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(),
						heightMeasureSpec));
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Called with the saved file path, or with null when CameraPreview cannot write the file.
	 */
	public interface PictureTakenListener {
		public void onPictureTaken(String fileName);
	}
}
