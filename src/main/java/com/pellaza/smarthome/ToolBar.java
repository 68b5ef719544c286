/*
 * Builds a row of image buttons, or in menu mode an options menu, from items staged through
 * beginUpdate, addItem and endUpdate. beginUpdate must run first, because addItem appends to the
 * list it creates. endUpdate swaps that list in, clears the bar and adds one button per item, with
 * dividers between them and consecutive view ids from FIRST_ID. A click maps its id back to an
 * item index, moves the highlight in style 2 and notifies the owner. setMenu and Show decide
 * whether the bar is shown or BuildMenu fills a Menu instead.
 */
package com.pellaza.smarthome;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.util.ArrayList;

public class ToolBar extends BarBase implements View.OnClickListener {
	static final int FIRST_ID = 1000;
	private static final int ITEM_HEIGHT = 42;
	private static final int PADDING = 8;

	ArrayList<ToolBarItem> mItems;
	ArrayList<ToolBarItem> mNextItems;

	ImageView[] mButtons;
	View[] mDividers;

	int mIdEnd;

	int mSelectedIndex = 0;
	int mStyle = 1;
	boolean mIsToolbar, mActive;

	/**
	 * Converts dp to pixels: at densityDpi 320, 42 becomes 84 px and the padding 8 becomes 16 px.
	 */
	int mItemHeight = ITEM_HEIGHT * wrapper.displayMetrics.densityDpi / 160;
	int mPadding = PADDING * wrapper.displayMetrics.densityDpi / 160;

	Drawable mSelectedBackground = GetBackground(0xEF5921, 0xFFA85B, 10, mItemHeight);
	Drawable mIndexedBackground = GetBackground(0x888888, 0xEEEEEE, 10, mItemHeight);


	public ToolBar(wrapper owner) {
		super(owner, true, false);
	}

	void addItem(String text, String fileName, int badge) {
		ToolBarItem item = new ToolBarItem();
		item.text = text;
		item.fileName = fileName;
		item.badge = badge;
		mNextItems.add(item);
	}

	void beginUpdate() {
		mNextItems = new ArrayList<ToolBarItem>();
	}

	void endUpdate(String sResStem, int nStyle) {
		mChild.removeAllViews();
		// Ids restart on every rebuild, so onClick's range check covers only the current buttons;
		// three items get ids 1000 to 1002 and leave mIdEnd at 1003.
		mIdEnd = FIRST_ID;
		mItems = mNextItems;
		// The style is set before the loop because setButtonBackground reads it for each new
		// button.
		mStyle = nStyle;

		int n = mItems.size();
		if (n > 0)
			mDividers = new View[n-1];
		mButtons = new ImageView[n];

		for (int i=0; i<n; i++) {

			if (i > 0)
				mDividers[i-1] = AddSpacer(mChild, mWrapper, false);

			ToolBarItem item = mItems.get(i);

			ImageView btn = new ImageView(mWrapper);
			mButtons[i] = btn;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight, 1.0f);
			btn.setLayoutParams(params);
			btn.setPadding(mPadding, mPadding, mPadding, mPadding);
			btn.setClickable(true);
			btn.setFocusable(true);
			btn.setId(mIdEnd++);
			btn.setOnClickListener(this);
			setButtonBackground(i);

			if (item.fileName != null && item.fileName.length() > 0) {
				try {
					String name = lookupStrings[2] + item.fileName + lookupStrings[1];
					InputStream is = mWrapper.getAssets().open(name);
					Drawable d = Drawable.createFromStream(is, name);
					is.close();
					btn.setImageDrawable(d);
				} catch (Exception e) {}
			}

			mChild.addView(btn);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Views whose ids fall outside the current range are ignored.
		if (id >= FIRST_ID && id < mIdEnd) {
			setSelected(id - FIRST_ID);
			mWrapper.onToolbarButton(id - FIRST_ID);
		}
	}

	public void setMenu(boolean menu) {
		// This stores the mode and reapplies the last requested visibility under it.
		mIsToolbar = !menu;
		Show(mActive);
	}

	@Override
	public boolean Show(boolean show) {
		// The requested state is kept even when the bar stays hidden in menu mode, so setMenu can
		// restore it later.
		mActive = show;
		return super.Show(show && mIsToolbar);
	}

	public boolean BuildMenu(Menu m) {
		// No menu is built when there are no items, or when the items are already shown as a
		// toolbar.
		if (mItems == null || mItems.size() == 0 ||
			mIsToolbar || !mActive)
			return false;

		m.clear();

		String packageName = mWrapper.getPackageName();
		Resources r = mWrapper.getResources();

		for (int i=0; i<mItems.size() ; i++) {
			ToolBarItem item = mItems.get(i);
			boolean hasIcon = item.fileName != null && item.fileName.length() > 0;
			String title = item.text;
			if (title == null || title.length() == 0)
				title = hasIcon ? item.fileName : ("" + i);
			// Menu ids follow the same FIRST_ID + index scheme as the buttons.
			MenuItem mi = m.add(Menu.NONE, FIRST_ID + i, Menu.NONE, title);
			try {
				if (item.fileName != null && item.fileName.length() > 0) {
					int resId = r.getIdentifier(packageName + lookupStrings[0] + item.fileName, null, null);
					if (resId != 0) {
						Drawable d = r.getDrawable(resId);
						if (d != null) {
							mi.setIcon(d);
						}
					}
				}
			} catch (Exception e) {}
		}

		return true;
	}


	private void setButtonBackground(int i) {
		if (i >= 0 && i <mButtons.length) {
			ImageView v = mButtons[i];

			// Only style 2 gives the selected button its own idle background; other styles use the
			// bar's background.
			int prioritised = mStyle == 2 && i == mSelectedIndex ? 1 : 0;

			// each state needs its own array, the drawable keeps a reference to it
			StateListDrawable d = new StateListDrawable();
			d.addState(new int[] {android.R.attr.state_pressed}, mSelectedBackground);
			d.addState(new int[] {android.R.attr.state_focused}, mSelectedBackground);
			// The empty state set is added last, so it applies only when the button is neither
			// pressed nor focused.
			d.addState(new int[0], prioritised != 0 ? mIndexedBackground : mChild.getBackground());
			v.setBackgroundDrawable(d);
		}
	}

	public void setSelected(int index) {
		// setButtonBackground repaints both the old and the new button and skips an index outside
		// the button array.
		if (mStyle == 2 && mSelectedIndex != index) {
			int before = mSelectedIndex;
			mSelectedIndex = index;
			setButtonBackground(before);
			setButtonBackground(index);
		}
	}

	public void SetTint(String sTint) {
		super.SetTint(sTint, "");
		if (mDividers != null) {
			// The colour comes from the preceding super.SetTint call.
			for (View d : mDividers)
				d.setBackgroundColor(mDivColour);
		}
	}
	
	static private String[] lookupStrings = new String[]{"", "", ""};
}
