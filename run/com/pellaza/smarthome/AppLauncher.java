/*
 * Drives the launcher activity through its full start-up under Robolectric, then calls the page's
 * actions directly from Java. It dumps the resulting view tree as indented text and renders the
 * window to a PNG. print walks the views depth first, naming each one and adding a TextView's
 * text, a WebView's URL or a hidden mark.
 */
package com.pellaza.smarthome;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app's launcher activity, wrapper, in Robolectric (its host), presses the page's
 * "Nav bar" and "Tool bar" buttons (Robolectric runs no JavaScript, so it calls the actions those
 * buttons call), prints what the screen holds and saves a picture of the window to target/screen.png.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher
{
	@Test
	public void start() throws Exception
	{
		wrapper activity = Robolectric.buildActivity(wrapper.class).setup().get();
		// Runs the main-looper tasks due within ten seconds, so start-up work posted by the
		// activity is done before the page is finished by hand.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		((ShadowWebView) Shadow.extract(activity.mWebView)).getWebViewClient().onPageFinished(activity.mWebView, activity.mWebView.getUrl());
		// Actions is an inner class, so it needs the activity as its outer instance.
		wrapper.Actions page = activity.new Actions();
		page.navBarShow(true);
		page.navBarUpdate(0, 0, "silver", "Back", "Title", "Next", "", "", "", "0.35");
		page.toolBarBegin();
		page.toolBarAdd("One", "one.png", 0);
		page.toolBarAdd("Two", "two.png", 0);
		page.toolBarAdd("Three", "three.png", 0);
		page.toolBarEnd("", 2);
		page.toolBarMenu(false);
		page.toolBarShow(true);
		// Runs whatever the actions posted to the main thread, so the tree printed next shows
		// their effect.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		print(root, "");
		// A fixed 480 by 800 layout makes the view tree match the bitmap it is drawn into below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", "screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png))
		{
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + png.getAbsolutePath());
	}

	private static void print(View v, String indent)
	{
		String what = v.getClass().getSimpleName();
		if (v instanceof TextView)
			what += " \"" + ((TextView) v).getText() + "\"";
		if (v instanceof WebView)
			what += " " + ((WebView) v).getUrl();
		// Anything not VISIBLE, whether INVISIBLE or GONE, is marked hidden.
		System.out.println(indent + what + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		// Each level deeper is indented by two more spaces.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
