// Stands in for the outside plug-in API (com.toumetis.plugin), which is not part of this project:
// only the members this app calls.
package com.toumetis.plugin;

public interface ViewPluginCallback {
	int getId();
	void QueueJSCallback(boolean ok, int code, String message);
}
