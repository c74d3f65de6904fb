// Stand-in for AndServer 2.0.4's entry class (com.yanzhenjie.andserver.AndServer): the application
// context that components read, and the builder of a server.
package com.yanzhenjie.andserver;

import android.content.Context;

public class AndServer {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static Server.Builder serverBuilder(Context context) {
        sContext = context.getApplicationContext();
        return new Server.Builder();
    }
}
