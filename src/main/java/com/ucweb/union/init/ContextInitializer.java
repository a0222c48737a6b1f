/*
 * Registers a startup step that stores the WebView user agent on the main thread, so HttpCall can
 * send it as its default User-Agent.
 */
package com.ucweb.union.init;

import android.content.Context;

import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.init.AppInitializer;
import com.ucweb.union.useragent.UserAgent;

public final class ContextInitializer implements AppInitializer {
    @Override
    public final void registerComponents(final Context context) {
        assert AppInfo.isMainThread();
        UserAgent.initUserAgent(context);
    }
}
