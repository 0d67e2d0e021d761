// Stand-in for the Baidu Map SDK's BMapManager (the SDK is not served; map renderers are not
// rebuilt): the engine a map screen starts with its key and stops with the screen. It keeps
// nothing; every call succeeds.
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {

    public BMapManager(Application application) {
    }

    public boolean init(String key, Object generalListener) {
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    public void destroy() {
    }
}
