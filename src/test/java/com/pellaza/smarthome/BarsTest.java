/*
 * Drives the bars of a running wrapper activity from WrapperTest.start, checking NavBar layout and
 * segments and ToolBar selection and menus. BarBase's colour helpers are also checked, with worked
 * numbers. The bar tests reuse the activity's own bars, so each check depends on the Update or
 * endUpdate call just before it.
 */
package com.pellaza.smarthome;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

// The rules the bars rest on: NavBar's layout and segments, ToolBar's selection and menu, BarBase's colours
@RunWith(RobolectricTestRunner.class)
public class BarsTest {
	/**
	 * measure comes first with an exact width and a free height, and layout then uses the measured
	 * height, so getLeft and getWidth hold real values afterwards.
	 */
	static void layOut(View v, int width) {
		v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, width, v.getMeasuredHeight());
	}

	@Test
	public void navBarLaysOutButtonsTitleAndSegments() {
		wrapper w = WrapperTest.start();
		NavBar nb = w.mNavBar;
		nb.Show(true);
		// The long title checks that the title is clamped to keep a margin from both buttons.
		nb.Update(0, 0, "silver", "Back", "A title long enough to need clamping between the two buttons", "Next", null, null, "", "");
		layOut(nb, 480);
		assertEquals(NavBar.LR_MARGIN, nb.mLeft.getLeft());
		assertEquals(NavBar.TOP_MARGIN, nb.mLeft.getTop());
		assertEquals(480 - NavBar.LR_MARGIN, nb.mRight.getRight());
		assertTrue(nb.mTitle.getLeft() >= nb.mLeft.getRight() + NavBar.LR_MARGIN);
		assertTrue(nb.mTitle.getRight() <= nb.mRight.getLeft() - NavBar.LR_MARGIN);

		// segments: all as wide as the widest, ending at the right margin; the selection moves only on a change
		nb.Update(2, 1, "silver", "", "T", "xWWWWy", null, null, "", "");
		// With first argument 2, the text xWWWWy from the Update above becomes six segments, one
		// per character, with segment 1 selected and the right button hidden.
		assertEquals(View.INVISIBLE, nb.mRight.getVisibility());
		layOut(nb, 480);
		int n = nb.mSegmented.length, sw = nb.mSegmented[0].getWidth();
		assertEquals(6, n);
		assertTrue(nb.mSegmented[1].isSelected());
		for (int i = 0; i < n; i++) {
			assertEquals(sw, nb.mSegmented[i].getWidth());
			// Worked case: with n of 6 and width sw, segment 0 starts at 480 minus the margin
			// minus 6·sw and the last at 480 minus the margin minus sw, so the row ends at the
			// right margin.
			assertEquals(480 - NavBar.LR_MARGIN - (n - i) * sw, nb.mSegmented[i].getLeft());
		}
		String before = WrapperTest.js(w);
		// Clicking the segment already selected sends nothing, so WrapperTest.js returns the same
		// text as before.
		nb.mSegmented[1].performClick();
		assertEquals(before, WrapperTest.js(w));

		// fewer than two segments: no control and nothing on the right
		nb.Update(2, 0, "silver", "Back", "T", "x", null, null, "", "");
		assertNull(nb.mSegmented);
		assertEquals(View.INVISIBLE, nb.mRight.getVisibility());
		// a selection past the last segment
		assertThrows(ArrayIndexOutOfBoundsException.class,
				() -> nb.Update(2, 3, "silver", "Back", "T", "ab", null, null, "", ""));
	}

	@Test
	public void toolBarSelectsOnlyInStyleTwoAndBuildsItsMenuOnlyInMenuMode() {
		wrapper w = WrapperTest.start();
		ToolBar tb = w.mToolBar;
		// Items are added between beginUpdate and endUpdate, and the second argument of endUpdate
		// picks the style: style 1 leaves the selection at 0, style 2 lets it move to 1.
		tb.beginUpdate();
		tb.addItem("", "", 0);
		// In the menu an item with an empty title shows its index, 0, and one with a null title
		// shows its image name.
		tb.addItem(null, "b.png", 0);
		tb.endUpdate("", 1);
		tb.setSelected(1);
		assertEquals(0, tb.mSelectedIndex);
		tb.endUpdate("", 2);
		tb.setSelected(1);
		assertEquals(1, tb.mSelectedIndex);

		Menu menu = new RoboMenu(w);
		assertFalse(tb.BuildMenu(menu));	// not active
		tb.Show(true);
		assertEquals(View.GONE, tb.getVisibility());	// in menu mode until setMenu(false)
		assertTrue(tb.BuildMenu(menu));
		assertEquals("0", menu.getItem(0).getTitle().toString());
		assertEquals("b.png", menu.getItem(1).getTitle().toString());
		// Menu ids start at FIRST_ID and go up with the item index.
		assertEquals(ToolBar.FIRST_ID + 1, menu.getItem(1).getItemId());
		tb.setMenu(false);
		assertEquals(View.VISIBLE, tb.getVisibility());
		assertFalse(tb.BuildMenu(menu));
	}

	@Test
	public void colourArithmetic() {
		// Worked case: half way between 10 and 11 is 10.5, yet the result is 10. The second line
		// shows the factor weighs the second colour: 0 + 0.25·200 = 50, 100 − 25 = 75, 200 − 25 =
		// 175.
		assertEquals(Color.rgb(10, 20, 30), BarBase.Merge(Color.rgb(10, 20, 30), Color.rgb(11, 21, 31), 0.5));
		assertEquals(Color.rgb(50, 75, 175), BarBase.Merge(Color.rgb(0, 100, 200), Color.rgb(200, 0, 100), 0.25));
		// 100, 51 and 3 at 0.5 give 50, 26 and 2, so the half-way values 25.5 and 1.5 come out
		// rounded up here.
		assertEquals(Color.rgb(50, 26, 2), BarBase.Darken(Color.rgb(100, 51, 3), 0.5));
		// Darken at 1.0 leaves transparent white as white but returns it opaque, so the result's
		// alpha is set to full.
		assertEquals(0xffffffff, BarBase.Darken(0x00ffffff, 1.0));
		// Each channel moves half way to 255: 100 gives 178 from 177.5, 51 gives 153, and 255
		// stays.
		assertEquals(Color.rgb(178, 153, 255), BarBase.Whiten(Color.rgb(100, 51, 255), 0.5));
		// Whiten by 0.0 keeps the channels of 0 and makes it opaque black.
		assertEquals(Color.BLACK, BarBase.Whiten(0, 0.0));
		// Factors just outside 0 to 1 are refused by all three helpers.
		for (double d : new double[] {-0.01, 1.01}) {
			assertThrows(IllegalArgumentException.class, () -> BarBase.Merge(0, 0, d));
			assertThrows(IllegalArgumentException.class, () -> BarBase.Darken(0, d));
			assertThrows(IllegalArgumentException.class, () -> BarBase.Whiten(0, d));
		}
		// The colour name matches regardless of case.
		assertEquals(Color.parseColor("maroon"), BarBase.ColorFromTint("MAROON"));
		// hex and short names fall to the hidden default colour "" and throw
		assertThrows(StringIndexOutOfBoundsException.class, () -> BarBase.ColorFromTint("336699"));
		assertThrows(StringIndexOutOfBoundsException.class, () -> BarBase.ColorFromTint("red"));
	}
}
