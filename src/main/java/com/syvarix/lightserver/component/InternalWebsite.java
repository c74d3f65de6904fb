/*
 * Serves static web files bundled under the app's "/web" assets folder.
 */
package com.syvarix.lightserver.component;

import com.yanzhenjie.andserver.framework.website.AssetsWebsite;

public class InternalWebsite extends AssetsWebsite {
    public InternalWebsite() {
        super("/web");
    }
}
