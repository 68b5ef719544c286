/*
 * Hosts a WebView page that drives the native nav bar, tool bar, progress dialog, camera preview
 * and one image plugin through the "app" JavaScript interface, and reports native events back as
 * script calls. Script is held in mQueue until the first onPageFinished flushes it in order; after
 * that it is evaluated at once. onCreate shows a splash screen and builds the main layout a second
 * later, and the page's requests are moved onto the UI thread before they touch any view.
 */
package com.pellaza.smarthome;

import android.Manifest;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.toumetis.plugin.ViewPlugin;
import com.toumetis.plugin.ViewPluginCallback;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class wrapper extends Activity implements CameraLayout.PictureTakenListener, ViewPluginCallback {
	static boolean flowFlag, alternateFlow;
	/**
	 * Set in every onCreate from the current configuration and read by the plugin view and scale
	 * listener when they fit and clamp the picture.
	 */
	static boolean portrait;
	static DisplayMetrics displayMetrics;

	/**
	 * Posts to the main thread, where showMain must build the views.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	LinearLayout mMain;
	WebView mWebView;
	NavBar mNavBar;
	ToolBar mToolBar;
	Progress mProgress;
	CameraLayout mCamera;
	ViewPlugin mPlugin;
	int mPluginId;
	ArrayList<String> mQueue = new ArrayList<String>();	// script waiting for the page; null once it has loaded

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		displayMetrics = getResources().getDisplayMetrics();
		requestPermissions(new String[] {Manifest.permission.CAMERA}, 0);
		setContentView(R.layout.splashscreen);
		// showMain replaces the splash screen after 1000 ms.
		handler.postDelayed(this::showMain, 1000);
	}

	void showMain() {
		mMain = (LinearLayout) getLayoutInflater().inflate(R.layout.background, null);
		mNavBar = new NavBar(this);
		mMain.addView(mNavBar);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new Actions(), "app");
		// The client is set before loadUrl, so the first page load is caught.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (mQueue != null) {
					ArrayList<String> queued = mQueue;
					// mQueue is cleared before replaying, so QueueJavascript now evaluates each
					// script instead of queueing it again. Later page loads find null and do
					// nothing.
					mQueue = null;
					for (String js : queued)
						QueueJavascript(js);
				}
			}
		});
		mMain.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		mToolBar = new ToolBar(this);
		mMain.addView(mToolBar);
		setContentView(mMain);
		mWebView.loadUrl("file:///android_asset/index.html");
	}

	// Plug-in and camera views share the room between the page and the tool bar
	void addScreenView(View v) {
		// Inserted at the tool bar's index, just above it, with weight 1 so it splits the spare
		// height evenly with the WebView.
		mMain.addView(v, mMain.indexOfChild(mToolBar), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	void closePlugin() {
		// Does nothing when no plugin is open; the plugin is closed before its view leaves the
		// layout.
		if (mPlugin != null) {
			mPlugin.close();
			mMain.removeView(mPlugin.getView());
			mPlugin = null;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// No menu until showMain has built the tool bar.
		return mToolBar != null && mToolBar.BuildMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu item ids start at ToolBar.FIRST_ID, so subtracting it gives the tool bar index.
		onToolbarButton(item.getItemId() - ToolBar.FIRST_ID);
		return true;
	}

	void QueueJavascript(String js) {
		// mQueue is a plain list, so every caller here runs on the UI thread, the thread
		// evaluateJavascript expects.
		if (mQueue != null)
			mQueue.add(js);
		else
			mWebView.evaluateJavascript(js, null);
	}

	void DoNative(String func) {
		QueueJavascript(func);
	}

	void onNavBarButton(boolean isLeft) {
		QueueJavascript("onNavBarButton(" + isLeft + ")");
	}

	void onNavBarSelection(int index) {
		QueueJavascript("onNavBarSelection(" + index + ")");
	}

	void onToolbarButton(int index) {
		QueueJavascript("onToolbarButton(" + index + ")");
	}

	void onProgressCancelled(String cancelFunc) {
		// JSONObject.quote makes a quoted, escaped script string, e.g. a"b becomes "a\"b".
		QueueJavascript("onProgressCancelled(" + JSONObject.quote(cancelFunc) + ")");
	}

	@Override
	public void onPictureTaken(String fileName) {
		QueueJavascript("onPictureTaken(" + JSONObject.quote(fileName) + ")");
	}

	@Override
	public int getId() {
		// Returns the id from the most recent pluginCreate, which is also the id PluginView passes
		// to its connection.
		return mPluginId;
	}

	@Override
	public void QueueJSCallback(boolean ok, int code, String message) {
		// Example: id 3 with an error gives onPluginCallback(3, false, 2, "...").
		QueueJavascript("onPluginCallback(" + mPluginId + ", " + ok + ", " + code + ", " + JSONObject.quote(message) + ")");
	}

	// The page's actions, each run on the UI thread
	class Actions {
		@JavascriptInterface
		public void navBarUpdate(int visType, int selIndex, String tint, String left, String title, String right,
				String leftFunc, String rightFunc, String centreImage, String tintSecondary) {
			runOnUiThread(() -> mNavBar.Update(visType, selIndex, tint, left, title, right, leftFunc, rightFunc, centreImage, tintSecondary));
		}

		@JavascriptInterface
		public void navBarShow(boolean show) {
			runOnUiThread(() -> mNavBar.Show(show));
		}

		@JavascriptInterface
		public void toolBarBegin() {
			runOnUiThread(() -> mToolBar.beginUpdate());
		}

		@JavascriptInterface
		public void toolBarAdd(String text, String fileName, int badge) {
			runOnUiThread(() -> mToolBar.addItem(text, fileName, badge));
		}

		@JavascriptInterface
		public void toolBarEnd(String resStem, int style) {
			runOnUiThread(() -> mToolBar.endUpdate(resStem, style));
		}

		@JavascriptInterface
		public void toolBarMenu(boolean menu) {
			runOnUiThread(() -> mToolBar.setMenu(menu));
		}

		@JavascriptInterface
		public void toolBarTint(String tint) {
			runOnUiThread(() -> mToolBar.SetTint(tint));
		}

		@JavascriptInterface
		public void toolBarSelect(int index) {
			runOnUiThread(() -> mToolBar.setSelected(index));
		}

		@JavascriptInterface
		public void toolBarShow(boolean show) {
			runOnUiThread(() -> mToolBar.Show(show));
		}

		@JavascriptInterface
		public void progressShow(String message, int max, String cancelFunc) {
			// A new dialog replaces the reference without dismissing any earlier one; update and
			// hide expect a shown dialog.
			runOnUiThread(() -> mProgress = new Progress(wrapper.this, message, max, cancelFunc));
		}

		@JavascriptInterface
		public void progressUpdate(String message, int position, int max) {
			runOnUiThread(() -> mProgress.update(message, position, max));
		}

		@JavascriptInterface
		public void progressHide() {
			runOnUiThread(() -> {
				mProgress.dismiss();
				mProgress = null;
			});
		}

		@JavascriptInterface
		public void cameraStart(String fileName, int width, int height, String overlay) {
			runOnUiThread(() -> {
				// One camera layout is created and reused; cameraStop removes and clears it, so
				// stop and restart need a started camera.
				if (mCamera == null) {
					mCamera = new CameraLayout(wrapper.this);
					addScreenView(mCamera);
				}
				mCamera.StartPreview(new File(getFilesDir(), fileName).getPath(), width, height, overlay, wrapper.this);
			});
		}

		@JavascriptInterface
		public void cameraStop() {
			runOnUiThread(() -> {
				mCamera.StopPreview();
				mMain.removeView(mCamera);
				mCamera = null;
			});
		}

		@JavascriptInterface
		public void cameraRestart() {
			runOnUiThread(() -> mCamera.RestartPreview());
		}

		@JavascriptInterface
		public void pluginCreate(int id, String params) throws JSONException {
			// Parsing happens on the calling thread, so bad JSON throws back to the page before
			// any UI work.
			JSONObject json = new JSONObject(params);
			runOnUiThread(() -> {
				// The id is set before create so getId returns it during setup. Getting the same
				// plugin back means it was reused and stays in place; otherwise the old one is
				// closed and removed.
				mPluginId = id;
				ViewPlugin plugin = new ImageViewPlugin().create(wrapper.this, id, wrapper.this, mPlugin, json);
				if (plugin != mPlugin) {
					closePlugin();
					addScreenView(plugin.getView());
					mPlugin = plugin;
				}
			});
		}

		@JavascriptInterface
		public void pluginClose() {
			runOnUiThread(() -> closePlugin());
		}
	}
}
