/*
 * Creates an image connection for a view and keeps it only if the view still holds this starter.
 */
package com.pellaza.smarthome;

class ImageConnectionStarter implements Runnable {
    final PluginView view;
    final int id;
    final String url;
    final String auth;
    /**
     * Also a PluginView; it receives the images as the connection's BitmapCallback.
     */
    final PluginView callback;

    ImageConnectionStarter( PluginView view, int id, String url, String auth, PluginView callback ) {
        this.view = view;
        this.id = id;
        this.url = url;
        this.auth = auth;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The connection's thread is already running once the constructor returns, which is why a
        // connection that is not kept must be closed.
        ImageConnection connection = new ImageConnection( (wrapper) view.getContext(), id, url, auth, callback );
        // Holding the view's lock makes checking mStarter and setting mImageConnection one step
        // for any other code that locks the view.
        synchronized( view ) {
            if( view.mStarter == this )
                view.mImageConnection = connection;
            else
                connection.close();	// the view was closed or restarted meanwhile
        }
    }
}
