/*
 * Runnable that keeps the id passed to openTranslate and forwards it to super$openTranslate when
 * run. openTranslate posts it to the main-looper handler.
 */
package com.melrodor.android360.stitcher.activities;

class CaptureLandscapeActivity_$4 implements Runnable {

    final CaptureLandscapeActivity_ this$0;
    final String val$id;

    CaptureLandscapeActivity_$4(CaptureLandscapeActivity_ capturelandscapeactivity_, String s) {
        
        super();
        
        this.this$0 = capturelandscapeactivity_;
        this.val$id = s;
    }

    public void run() {
        this.this$0.super$openTranslate(this.val$id);
    }
}
