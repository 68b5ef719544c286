/*
 * A horizontal bar view with a vertical-gradient background derived from a single tint colour,
 * optionally framed by one-pixel divider lines above and below. The outer view stacks the top
 * divider, an inner horizontal row and the bottom divider. Tinting flows from SetTint into the
 * row, which returns the lightened colour used to pick the divider colour. The row rebuilds its
 * gradient at its laid-out size on every layout and notifies the outer bar through
 * onLayoutChildren. The bar starts hidden and is toggled through Show.
 */
package com.pellaza.smarthome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BarBase extends LinearLayout {

	/**
	 * Starts false to match the GONE visibility set in the constructor; only Show changes it.
	 */
	protected boolean mShowing;
	

	public static final String DEFAULT_COLOR;
	
	static {
		// Decoded by XOR with a repeating five-value key
		int key[] = { 39, 61, 92, 95, 39 };
		char cs[] = "".toCharArray ();
		for (int i = 0; i < cs.length; i++) {
			cs[i] = (char)(key[i % 5] ^ cs[i]);
		}
		DEFAULT_COLOR = new String (cs).intern ();
	}
	
	/**
	 * Only six-character strings are attempted; null, other lengths or any parse failure fall back
	 * to DEFAULT_COLOR.
	 */
	public static int ColorFromTint (String t) {
		if (t != null) {
			if (t.length () == 6) {
				try {
					return Color.parseColor ("" + t);
				} catch (Throwable e) {
					// ignore it
				}
			}
		}
		return Color.parseColor (DEFAULT_COLOR);
	}
	
	/**
	 * Scales each channel by d with rounding and forces full opacity; for example red 200 with d
	 * 0.5 gives (int)(100.5) = 100.
	 */
	public static int Darken (int c, double d) {
		if ((d < 0.0) || (d > 1.0)) {
			throw new IllegalArgumentException ();
		} else {
			return Color.argb (255,
							  (int)(Color.red   (c) * d + 0.5),
							  (int)(Color.green (c) * d + 0.5),
							  (int)(Color.blue  (c) * d + 0.5));
		}
	}
	/**
	 * The stops run lighter, middle, base, middle, lighter from top to bottom, so the bar is
	 * darkest in its centre; the OR with 0xff000000 makes the outer and centre stops opaque.
	 */
	public static Drawable GetBackground (int base, int lighter, int w, int h) {
		int colours[] = new int[5];
		int middle = Merge (base, lighter, 0.3);
		colours[0] = colours[4] = 0xff000000 | lighter;
		colours[1] = colours[3] = middle;
		colours[2] = 0xff000000 | base;
		GradientDrawable gradient = new GradientDrawable (GradientDrawable.Orientation.TOP_BOTTOM, colours);
		gradient.setSize (w, h);
		gradient.setShape (GradientDrawable.RECTANGLE);
		gradient.setAlpha (255);
		gradient.setDither (true);
		return gradient;
	}
	private int GetDividerColour (int colour) {
		int channelSum = Color.red (colour) + Color.green (colour) + Color.blue (colour);
		return channelSum < 767 ? SPACER_COLOUR : Color.argb (255, 64, 64, 64);
	}
	/**
	 * Linear blend from base (d 0) to to (d 1), truncated; for example red 100 to 200 with d 0.3
	 * gives 130.
	 */
	public static int Merge (int base, int to, double d) {
		if ((d < 0.0) || (d > 1.0)) {
			throw new IllegalArgumentException ();
		} else {
			int br = Color.red (base);
			int bg = Color.green (base);
			int bb = Color.blue (base);
			int tr = Color.red (to);
			int tg = Color.green (to);
			int tb = Color.blue (to);
			return Color.argb (255,
							  (int)(tr * d + br * (1.0 - d)),
							  (int)(tg * d + bg * (1.0 - d)),
							  (int)(bb * (1.0 - d) + tb * d));
		}
	}
	/**
	 * Moves each channel toward 255 by fraction d; for example red 100 with d 0.35 gives 100 +
	 * (int)(54.25 + 0.5) = 154.
	 */
	public static int Whiten (int c, double d) {
		if ((d < 0.0) || (d > 1.0)) {
			throw new IllegalArgumentException ();
		} else {
			int r = Color.red (c);
			int g = Color.green (c);
			int b = Color.blue (c);
			return Color.argb (255,
							   r + (int)((255 - r) * d + 0.5),
							   g + (int)((255 - g) * d + 0.5),
							   b + (int)((255 - b) * d + 0.5));
		}
	}

	protected static View AddSpacer (ViewGroup parent,
									 Context c,
									 boolean isVertical) {
		TextView space = new TextView (c);
		// With isVertical true the spacer is a full-width, one-pixel-high line for a vertical
		// parent; otherwise a one-pixel-wide, full-height line.
		space.setLayoutParams (new LinearLayout.LayoutParams (isVertical ? LinearLayout.LayoutParams.FILL_PARENT : 1,
																	   isVertical ? 1 : LinearLayout.LayoutParams.FILL_PARENT,
																	   0.0f));
		space.setBackgroundColor (SPACER_COLOUR);
		parent.addView (space);
		return space;
	}
	int mDivColour;
	
	private View mTopDiv, mBottomDiv;
	protected ChildLayout mChild;
	public static final int SPACER_COLOUR = 0xffc0c0c0;
	protected wrapper	mWrapper;
	
	class ChildLayout extends LinearLayout {
		double 		mGradient;
		int				mTint;
		final BarBase	owner;
		
		protected ChildLayout (BarBase base, wrapper w) {
			super (w);
			owner = base;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
			
			setOrientation (LinearLayout.HORIZONTAL);
			setBackgroundColor (0xff000000);
			setLayoutParams (params);
			setFocusable (false);
			mGradient = 0.35;
		}
		/**
		 * The gradient drawable is sized to w by h, so it must be rebuilt whenever the row's size
		 * changes.
		 */
		int SetBackground (int w, int h) {
			int lighter = Whiten (mTint, mGradient);
			setBackgroundDrawable (GetBackground (mTint, lighter, w, h));
			return lighter;
		}
		public int SetTint (int tint, double g) {
			mTint = tint;
			mGradient = g;
			// Before the first layout getWidth and getHeight may be zero; onLayout then rebuilds
			// the background at the real size.
			return SetBackground (getWidth (), getHeight ());
		}
		@Override
		protected void onLayout (boolean changed, int l, int t, int r, int b) {
			super.onLayout (changed, l, t, r, b);
			owner.onLayoutChildren (changed, l, t, r, b);
			// Runs after the subclass hook so the background always matches the bounds just laid
			// out.
			SetBackground (r - l, b - t);
		}
	}
	protected void onLayoutChildren (boolean changed, int l, int t, int r, int b) {
		// Hook for subclasses, called after the child layout is laid out
	}
	
	public BarBase (wrapper w, boolean allowTopDiv, boolean allowBottomDiv) {
		super (w);
		mWrapper = w;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		try {
			setOrientation (LinearLayout.VERTICAL);
			setBackgroundColor (0xff000000);
			setLayoutParams (params);
			setPadding (0, 2, 0, 0);
			setVisibility (View.GONE);	// Made visible through Show
			setFocusable (false);
			
			if (allowTopDiv) {
				mTopDiv = AddSpacer (this, w, true);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		try {
			// Added after the top divider and before the bottom one, which fixes the vertical
			// stacking order.
			mChild = new ChildLayout (this, w);
			addView (mChild);
			if (allowBottomDiv) {
				mBottomDiv = AddSpacer (this, w, true);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		// Applies the row's initial tint (zero, so black) and 0.35 gradient, so the background and
		// divider colours exist before any caller tints the bar.
		SetTint (mChild.mTint, mChild.mGradient);
	}


	void SetTint (int tint, double gradient) {
		// The divider colour is derived from the lightened colour returned by the row.
		int lighter = mChild.SetTint (tint, gradient);
		try {
			mDivColour = GetDividerColour (lighter);
			if (mTopDiv != null) {
				mTopDiv.setBackgroundColor (mDivColour);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		try {
			if (mBottomDiv != null) {
				mBottomDiv.setBackgroundColor (mDivColour);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	/**
	 * An empty gradient string selects 0.35; a non-numeric one makes Double.parseDouble throw
	 * NumberFormatException, and a value outside 0 to 1 makes Whiten throw.
	 */
	void SetTint (String tint, String gradient) {
		try {
			if (gradient.length () > 0) {
				SetTint (ColorFromTint (tint), Double.parseDouble (gradient));
				return;
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		SetTint (ColorFromTint (tint), 0.35);
	}
	/**
	 * Returns true only when the requested state differs from mShowing, so repeated calls with the
	 * same value do nothing.
	 */
	public boolean Show (boolean show) {
		boolean	visibilityChanged;
		
		try {
			visibilityChanged = show != mShowing;
		} catch (IllegalArgumentException e) {
			throw e;
		}
		if (visibilityChanged) {
			mShowing = show;
			setVisibility (show ? View.VISIBLE : View.GONE);
		}
		return visibilityChanged;
	}
}
