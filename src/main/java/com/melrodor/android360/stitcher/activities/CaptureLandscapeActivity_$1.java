/*
 * Runnable that calls the parent activity's setCaptureStartButtonRes through the super$ bridge.
 * CaptureLandscapeActivity_ posts it to its main-looper handler.
 */
package com.melrodor.android360.stitcher.activities;

class CaptureLandscapeActivity_$1 implements Runnable {

    final CaptureLandscapeActivity_ this$0;

    CaptureLandscapeActivity_$1(CaptureLandscapeActivity_ capturelandscapeactivity_) {
        
        super();
        
        this.this$0 = capturelandscapeactivity_;
    }

    public void run() {
        this.this$0.super$setCaptureStartButtonRes();
    }
}
