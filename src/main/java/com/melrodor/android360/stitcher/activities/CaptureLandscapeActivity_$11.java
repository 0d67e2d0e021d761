/*
 * Runnable that holds the activity and one string, and whose run passes that string to
 * super$showAlriZaToastTop. showAlriZaToastTop creates it with its own argument and posts it to
 * the main-looper handler.
 */
package com.melrodor.android360.stitcher.activities;

class CaptureLandscapeActivity_$11 implements Runnable {

    final CaptureLandscapeActivity_ this$0;
    final String val$numberOfPhotos;

    CaptureLandscapeActivity_$11(CaptureLandscapeActivity_ capturelandscapeactivity_, String s) {
        
        super();
        
        this.this$0 = capturelandscapeactivity_;
        this.val$numberOfPhotos = s;
    }

    public void run() {
        this.this$0.super$showAlriZaToastTop(this.val$numberOfPhotos);
    }
}
