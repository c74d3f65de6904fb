// Stand-in for ExoPlayer 2.x's DefaultDataSourceFactory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * Both arguments are ignored here, while ExoPlayer's factory uses the context and user agent
     * to build its data sources.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
