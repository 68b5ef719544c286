// Stands in for the outside plug-in API (com.toumetis.plugin), which is not part of this project:
// only the members this app calls.
package com.toumetis.plugin;

import android.content.Context;

import org.json.JSONObject;

public interface ViewPluginFactory {
	ViewPlugin create(Context context, int sourceId, ViewPluginCallback sink, ViewPlugin plugin, JSONObject params);
}
