package com.pellaza.smarthome;

class ImageConnectionStarter implements Runnable {
    final PluginView view;
    final int id;
    final String url;
    final String auth;
    final PluginView self;

    ImageConnectionStarter( PluginView view, int id, String url, String auth, PluginView self ) {
        this.view = view;
        this.id = id;
        this.url = url;
        this.auth = auth;
        this.self = self;
    }

    @Override
    public void run() {
        ImageConnection connection = new ImageConnection( (wrapper) view.getContext(), id, url, auth, self );
        synchronized( view ) {
            if( view.mStarter == this )
                view.mImageConnection = connection;
            else
                connection.close();	// the view was closed or restarted meanwhile
        }
    }
}
