/*
 * Builds the view for this plugin: a PluginView passed in is reused, otherwise a new one is made,
 * and either way it gets the callback and parameters.
 */
package com.pellaza.smarthome;

import android.content.Context;

import com.toumetis.plugin.ViewPlugin;
import com.toumetis.plugin.ViewPluginCallback;
import com.toumetis.plugin.ViewPluginFactory;

import org.json.JSONObject;

public class ImageViewPlugin implements ViewPluginFactory
{
    private static final String LOG_TAG = "".intern();

    @Override
    public ViewPlugin create( Context context, int sourceId, ViewPluginCallback sink, ViewPlugin plugin, JSONObject params)
    {
        PluginView   view = null;
        // The passed plugin is reused only if it is already a PluginView and wrapper.portrait is
        // false.
        if ( plugin instanceof PluginView && !wrapper.portrait ) {
            view = (PluginView)plugin;
            view.setParams( sink, params );
        } else {
            // The new view is built with this factory and the context.
            view = new PluginView( this, context );
            view.setParams( sink, params );
        }
        return view;
    }
}
