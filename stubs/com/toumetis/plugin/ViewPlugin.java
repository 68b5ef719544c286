// Stands in for the outside plug-in API (com.toumetis.plugin), which is not part of this project:
// only the members this app calls.
package com.toumetis.plugin;

import android.view.View;

public interface ViewPlugin {
	void close();
	View getView();
	boolean wantGestures();
}
