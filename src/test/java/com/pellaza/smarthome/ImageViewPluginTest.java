/*
 * Starts the wrapper activity and opens the image plug-in through the page's create action. It
 * checks what the view draws, how it follows a live camera, how it takes touch gestures, and how
 * it refuses parameters it cannot read. Native graphics mode makes JPEG frames decode to real
 * pixels, and the main looper is idled by hand so posted work runs before each check. Touch events
 * carry a time that grows with every event, which the gesture detectors need to tell taps, drags
 * and flings apart.
 */
package com.pellaza.smarthome;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.pellaza.smarthome.camera.StandInCamera;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewPluginTest {

	private wrapper w;
	/**
	 * Event time for built touch events; it only grows, and the jump of 1000 keeps the fling from
	 * joining the taps before it.
	 */
	private long time;

	@Before
	public void start() {
		w = Robolectric.buildActivity(wrapper.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));	// splash, then the main screen
	}

	/* The page's create action with its value under the key the plug-in reads */
	private PluginView create(String params) throws Exception {
		// The create action posts its work, so the looper is idled before the new view is read
		// from mPlugin.
		w.new Actions().pluginCreate(1, params);
		shadowOf(getMainLooper()).idle();
		return (PluginView) w.mPlugin;
	}

	/**
	 * A 40 by 30 JPEG of one colour at quality 95.
	 */
	private static byte[] jpeg(int color) {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/* The colour at the centre of what the plug-in's view shows */
	private static int shown(PluginView v) {
		// The view is drawn into a bitmap of its own size so one pixel can be read.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int c = b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
		// JPEG is lossy, so any channel above 200 counts as red or blue; other colours come back
		// as read.
		return Color.red(c) > 200 ? Color.RED : Color.blue(c) > 200 ? Color.BLUE : c;
	}

	@Test
	public void firstImage() throws Exception {
		PluginView v = create(new JSONObject().put("", Base64.encodeToString(jpeg(Color.RED), 0)).toString());
		assertEquals(Color.RED, shown(v));
	}

	@Test
	public void liveImages() throws Exception {
		StandInCamera camera = new StandInCamera(0, jpeg(Color.RED), jpeg(Color.BLUE));
		try {
			// url, auth and first image are one value: the camera's URL, also sent as Basic credentials
			String params = new JSONObject().put("", "http://127.0.0.1:" + camera.getPort() + "/").toString();
			// Polls up to 100 times, 50 ms apart, about five seconds in all, until the view has
			// shown both the red and the blue frame.
			PluginView v = create(params);
			Set<Integer> seen = new HashSet<>();
			for (int i = 0; i < 100 && !seen.containsAll(Set.of(Color.RED, Color.BLUE)); i++) {
				Thread.sleep(50);
				shadowOf(getMainLooper()).idle();
				seen.add(shown(v));
			}
			assertTrue(seen.containsAll(Set.of(Color.RED, Color.BLUE)));
			ImageConnection c = v.mImageConnection;
			byte[] red = jpeg(Color.RED);
			// setBitmap is called from another thread with the view's own connection, as a reader
			// thread would call it.
			Thread frame = new Thread(() -> v.setBitmap(c, red, 0, red.length));
			synchronized (v) {	// the lock updateImage takes the frame under: a new frame waits for it
				frame.start();
				// After 200 ms the frame thread is still blocked, since the test holds the view's
				// lock.
				frame.join(200);
				assertTrue(frame.isAlive());
			}
			// Once the lock is released the frame completes.
			frame.join();

			// closed while its connection is still being made: that connection is closed, not kept
			for (int i = 0; i < 5; i++) {
				// Created and closed straight away, five times; 100 ms later the closed view holds
				// no connection.
				w.new Actions().pluginCreate(1, params);
				PluginView u = (PluginView) w.mPlugin;
				w.new Actions().pluginClose();
				Thread.sleep(100);
				assertNull(u.mImageConnection);
			}
		} finally {
			camera.stop();
			// Runs after the camera stops, even when an assertion failed, so no plug-in stays
			// open.
			w.new Actions().pluginClose();
		}
	}

	/**
	 * Builds one touch event from x,y pairs, one pointer per pair with ids from 0, and sends it to
	 * the view.
	 */
	private void touch(PluginView v, int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] pp = new PointerProperties[n];
		PointerCoords[] pc = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new PointerProperties();
			pp[i].id = i;
			pc[i] = new PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// Each event comes 50 ms after the last, with down time 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, time += 50, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void gestures() throws Exception {
		PluginView v = create(new JSONObject().put("", Base64.encodeToString(jpeg(Color.RED), 0)).toString());
		float[] m = new float[9];
		touch(v, MotionEvent.ACTION_DOWN, 60, 100);
		// The second finger goes down with pointer index 1 in the action bits.
		touch(v, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 100, 260, 100);
		// Worked case: the fingers start 200 px apart and end 300 px apart after five 20 px steps,
		// a pinch of about 1.5, so the scale passes 1.2.
		for (int d = 10; d <= 50; d += 10)
			touch(v, MotionEvent.ACTION_MOVE, 60 - d, 100, 260 + d, 100);
		touch(v, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 100, 310, 100);
		touch(v, MotionEvent.ACTION_UP, 10, 100);
		v.matrix.getValues(m);
		assertTrue(v.scale > 1.2f);
		// The scale field and the matrix scale have to agree.
		assertEquals(v.scale, m[Matrix.MSCALE_X], 1e-4f);

		float x = m[Matrix.MTRANS_X], y = m[Matrix.MTRANS_Y];
		// A one-finger drag 40 px right and 40 px down moves the translation both ways.
		touch(v, MotionEvent.ACTION_DOWN, 160, 100);
		for (int d = 10; d <= 40; d += 10)
			touch(v, MotionEvent.ACTION_MOVE, 160 + d, 100 + d);
		touch(v, MotionEvent.ACTION_UP, 200, 140);
		v.matrix.getValues(m);
		assertTrue(m[Matrix.MTRANS_X] > x && m[Matrix.MTRANS_Y] > y);

		// Two quick taps in one place reset to scale 1 and the identity matrix.
		for (int i = 0; i < 2; i++) {
			touch(v, MotionEvent.ACTION_DOWN, 100, 100);
			touch(v, MotionEvent.ACTION_UP, 100, 100);
		}
		assertTrue(v.scale == 1 && v.matrix.isIdentity());

		time += 1000;
		// The page queue is emptied so only what the fling sends is left.
		w.mQueue.clear();
		// A drag of 180 px to the left in three 50 ms steps is fast enough to count as a fling.
		touch(v, MotionEvent.ACTION_DOWN, 280, 100);
		for (int d = 60; d <= 180; d += 60)
			touch(v, MotionEvent.ACTION_MOVE, 280 - d, 100);
		touch(v, MotionEvent.ACTION_UP, 100, 100);
		// the script for a fling is hidden: the page is sent ""
		assertEquals(List.of(""), w.mQueue);

		// pinching past the largest zoom zooms only up to it
		touch(v, MotionEvent.ACTION_DOWN, 60, 100);
		// Worked case: after the reset the fingers go from 200 px apart to 2400, a pinch of 12,
		// yet the scale stops at 5.
		touch(v, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 100, 260, 100);
		for (int d = 100; d <= 1100; d += 200)
			touch(v, MotionEvent.ACTION_MOVE, 60 - d, 100, 260 + d, 100);
		v.matrix.getValues(m);
		assertEquals(5f, v.scale, 0f);
		assertEquals(5f, m[Matrix.MSCALE_X], 1e-3f);
	}

	@Test
	public void paramsItCannotRead() throws Exception {
		PluginView v = create("{\"url\":\"http://127.0.0.1:1/\"}");
		// the plug-in's keys and its message are hidden: a JSON object without the key "" is refused with message ""
		assertEquals("onPluginCallback(1, false, 2, \"\")", w.mQueue.get(w.mQueue.size() - 1));
		// Nothing was loaded, so the centre pixel is fully transparent.
		assertEquals(Color.TRANSPARENT, shown(v));
		// The view has no gesture detectors here, yet it takes the touch without crashing.
		touch(v, MotionEvent.ACTION_DOWN, 100, 100);	// no detectors were made: the touch is taken, nothing crashes
		touch(v, MotionEvent.ACTION_UP, 100, 100);
	}
}
