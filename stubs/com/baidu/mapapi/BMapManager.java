// Stand-in for the Baidu Map SDK's BMapManager (the SDK is not served; map renderers are not
// rebuilt): the engine a map screen starts with its key and stops with the screen. It only keeps
// whether it is running.
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {

    private String key;
    private boolean started;

    public BMapManager(Application application) {
    }

    public boolean init(String key, Object generalListener) {
        this.key = key;
        return true;
    }

    public boolean start() {
        started = key != null;
        return started;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public void destroy() {
        stop();
        key = null;
    }
}
