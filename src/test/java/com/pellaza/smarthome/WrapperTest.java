/*
 * Robolectric tests that build the wrapper activity and drive it the way its web page would. Each
 * test calls the JavaScript bridge object directly, then checks the native views and the last
 * script the activity evaluated in its WebView. start, loaded, app and js are the shared helpers.
 * start must let the main looper run before it fires the page-finished event, because the WebView
 * only appears and loads index.html once the splash has been replaced.
 */
package com.pellaza.smarthome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

// The app started from wrapper, driven through the page's actions as the page drives them
@RunWith(RobolectricTestRunner.class)
public class WrapperTest {
	/**
	 * setup() takes the activity through create, start and resume. One second of main looper time
	 * replaces the splash and loads the page. loaded then releases any calls that were held back.
	 */
	static wrapper start() {
		wrapper w = Robolectric.buildActivity(wrapper.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		loaded(w);
		return w;
	}

	static void loaded(wrapper w) {	// the WebView has loaded the page
		// Reuses the WebViewClient the activity installed and the URL it last loaded, so the
		// activity sees the same event a real page load would give.
		shadowOf(w.mWebView).getWebViewClient().onPageFinished(w.mWebView, shadowOf(w.mWebView).getLastLoadedUrl());
	}

	static wrapper.Actions app(wrapper w) {
		// The bridge object the activity registered under the name "app", cast to wrapper.Actions
		// so tests can call its methods directly.
		return (wrapper.Actions) shadowOf(w.mWebView).getJavascriptInterface("app");
	}

	static String js(wrapper w) {
		// Only the most recent script is kept, so each assertion must come straight after the call
		// that should produce it. It is null until something has been evaluated.
		return shadowOf(w.mWebView).getLastEvaluatedJavascript();
	}

	@Test
	public void startShowsSplashThenThePage() {
		// Built without idling or loading, so the splash state can be checked first.
		wrapper w = Robolectric.buildActivity(wrapper.class).setup().get();
		ImageView splash = w.findViewById(R.id.imageView1);
		assertEquals(R.drawable.splash, shadowOf(splash.getDrawable()).getCreatedFromResId());
		assertNotNull(wrapper.displayMetrics);
		assertTrue(wrapper.portrait);
		w.onToolbarButton(4);	// queued until the page has loaded
		// DoNative is held back in the same way as the toolbar call above.
		w.DoNative("navFunc('left')");

		// After one second the splash view is gone, and mMain holds the nav bar, WebView and
		// toolbar in that order.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(w.findViewById(R.id.imageView1));
		assertSame(w.mNavBar, w.mMain.getChildAt(0));
		assertSame(w.mWebView, w.mMain.getChildAt(1));
		assertSame(w.mToolBar, w.mMain.getChildAt(2));
		assertEquals("file:///android_asset/index.html", shadowOf(w.mWebView).getLastLoadedUrl());
		// Nothing has reached the page yet: both held calls are still queued.
		assertNull(js(w));

		loaded(w);
		// The queued calls run in order on load, so the later navFunc('left') is the one js()
		// returns.
		assertEquals("navFunc('left')", js(w));
		// Once the page has loaded, calls are evaluated at once.
		w.onNavBarSelection(1);
		assertEquals("onNavBarSelection(1)", js(w));
	}

	@Test
	public void navBarUpdatesAndItsClicksReachThePage() {
		wrapper w = start();
		NavBar nb = w.mNavBar;
		app(w).navBarShow(true);
		// The first argument picks the right-hand form. Here 0 gives a text button labelled
		// "Next", and its action string is evaluated verbatim when clicked.
		app(w).navBarUpdate(0, 0, "silver", "Back", "Title", "Next", "", "navFunc('right')", "", "0.35");
		assertEquals(View.VISIBLE, nb.getVisibility());
		assertEquals(Color.parseColor("silver"), nb.mChild.mTint);
		assertEquals("Back", nb.mLeft.getText().toString());
		assertEquals("Title", nb.mTitle.getText().toString());
		assertEquals(View.VISIBLE, nb.mRight.getVisibility());
		nb.mLeft.performClick();
		assertEquals("onNavBarButton(true)", js(w));
		nb.mRight.performClick();
		assertEquals("navFunc('right')", js(w));

		app(w).navBarUpdate(2, 0, "maroon", "Back", "Title", "ABC", "", "", "", "");
		assertEquals(3, nb.mSegmented.length);	// the hidden separator "" splits one segment per character
		assertEquals("B", ((android.widget.Button) nb.mSegmented[1]).getText().toString());
		// Clicking a segment reports its index, selects it and clears the other segments.
		nb.mSegmented[2].performClick();
		assertEquals("onNavBarSelection(2)", js(w));
		assertTrue(nb.mSegmented[2].isSelected());
		assertFalse(nb.mSegmented[0].isSelected());

		// Form 1 shows an image named by the right text and drops the segments, leaving mSegmented
		// null.
		app(w).navBarUpdate(1, 0, "purple", "Back", "Title", "next.png", "", "", "", "");
		assertNull(nb.mSegmented);
		assertEquals(View.VISIBLE, nb.mRightImage.getVisibility());
		assertNotNull(nb.mRightImage.getDrawable());
		nb.mRightImage.performClick();
		// The image button reports false, while the left text button reported true.
		assertEquals("onNavBarButton(false)", js(w));

		// a tint that is not a colour name falls to the hidden default colour "" and throws
		assertThrows(StringIndexOutOfBoundsException.class,
				() -> app(w).navBarUpdate(0, 0, "336699", "Back", "Title", "", "", "", "", ""));
	}

	@Test
	public void toolBarClicksAndMenuReachThePage() {
		wrapper w = start();
		ToolBar tb = w.mToolBar;
		wrapper.Actions app = app(w);
		// Buttons are collected between toolBarBegin and toolBarEnd. The third has an empty title.
		app.toolBarBegin();
		app.toolBarAdd("One", "one.png", 0);
		app.toolBarAdd("Two", "two.png", 0);
		app.toolBarAdd("", "three.png", 0);
		app.toolBarEnd("", 2);
		app.toolBarMenu(false);
		app.toolBarShow(true);
		assertEquals(View.VISIBLE, tb.getVisibility());
		// Each button gets the image named in its toolBarAdd call.
		for (ImageView b : tb.mButtons)
			assertNotNull(b.getDrawable());
		tb.mButtons[2].performClick();
		assertEquals(2, tb.mSelectedIndex);
		assertEquals("onToolbarButton(2)", js(w));
		app.toolBarSelect(1);
		assertEquals(1, tb.mSelectedIndex);
		app.toolBarTint("yellow");
		assertEquals(Color.YELLOW, tb.mChild.mTint);

		// Switching to menu mode hides the bar, and its buttons become options menu items instead.
		app.toolBarMenu(true);
		assertEquals(View.GONE, tb.getVisibility());
		Menu menu = new RoboMenu(w);
		assertTrue(w.onPrepareOptionsMenu(menu));
		assertEquals(3, menu.size());
		assertEquals("One", menu.getItem(0).getTitle().toString());
		// An empty title falls back to the image name.
		assertEquals("three.png", menu.getItem(2).getTitle().toString());
		// A menu click is reported to the page as the matching toolbar button index.
		assertTrue(shadowOf(w).clickMenuItem(menu.getItem(1).getItemId()));
		assertEquals("onToolbarButton(1)", js(w));
	}

	@Test
	public void progressFormsAndBothCancelsReachThePage() {
		wrapper w = start();
		// A maximum of 0 gives a spinner with no fixed end. The tag "spin" comes back quoted in
		// the cancel callback.
		app(w).progressShow("Working", 0, "spin");
		Progress p = w.mProgress;
		assertTrue(p.isShowing());
		assertTrue(p.isIndeterminate());
		p.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("onProgressCancelled(\"spin\")", js(w));
		assertTrue(p.isShowing());	// the page hides it
		app(w).progressHide();
		assertFalse(p.isShowing());

		// Each progressShow creates a new dialog, so w.mProgress is read again.
		app(w).progressShow("Loading", 100, "bar");
		p = w.mProgress;
		assertFalse(p.isIndeterminate());
		// The progress and the maximum are both replaced: 50 of 200.
		app(w).progressUpdate("Half", 50, 200);
		assertEquals(50, p.getProgress());
		assertEquals(200, p.getMax());
		// The back key cancels the same way the negative button does.
		p.onBackPressed();	// the back key
		assertEquals("onProgressCancelled(\"bar\")", js(w));
	}

	@Test
	public void cameraCapturesToFileAndTellsThePage() {
		wrapper w = start();
		app(w).cameraStart("photo.jpg", 640, 480, "");
		CameraLayout cl = w.mCamera;
		// The camera layout is inserted into mMain just before the toolbar.
		assertEquals(w.mMain.indexOfChild(w.mToolBar) - 1, w.mMain.indexOfChild(cl));
		CameraPreview pv = (CameraPreview) cl.getChildAt(0);
		// The preview starts only once the surface reports a size.
		shadowOf(pv).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
		Camera camera = pv.mCamera;
		ShadowCamera sc = shadowOf(camera);
		assertTrue(sc.isPreviewing());

		File photo = new File(w.getFilesDir(), "photo.jpg");
		// The loop runs twice to show that cameraRestart lets a second capture work. Deleting the
		// file first makes exists() prove a fresh write.
		for (int i = 0; i < 2; i++) {
			photo.delete();
			cl.getChildAt(1).performClick();	// the capture button
			// Capture waits for autofocus, and the successful focus callback takes the picture.
			sc.invokeAutoFocusCallback(true, camera);
			assertTrue(photo.exists());
			assertEquals("onPictureTaken(" + JSONObject.quote(photo.getPath()) + ")", js(w));
			// Preview stays stopped after a capture until the page calls cameraRestart.
			assertFalse(pv.mPreviewing);
			app(w).cameraRestart();
			assertTrue(pv.mPreviewing);
		}
		app(w).cameraStart("none/photo.jpg", 640, 480, "");	// a file it cannot write: the page hears of it
		cl.getChildAt(1).performClick();
		sc.invokeAutoFocusCallback(true, camera);
		// A failed write is reported as an empty path.
		assertEquals("onPictureTaken(\"\")", js(w));
		app(w).cameraStop();
		// cameraStop releases the camera and removes the layout from mMain.
		assertTrue(sc.isReleased());
		assertEquals(-1, w.mMain.indexOfChild(cl));
	}
}
