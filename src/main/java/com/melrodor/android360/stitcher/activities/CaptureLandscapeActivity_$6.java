/*
 * Runnable that keeps the string passed to showAlriZaToast and forwards it to
 * super$showAlriZaToast when run on the main looper.
 */
package com.melrodor.android360.stitcher.activities;

class CaptureLandscapeActivity_$6 implements Runnable {

    final CaptureLandscapeActivity_ this$0;
    final String val$numberOfPhotos;

    CaptureLandscapeActivity_$6(CaptureLandscapeActivity_ capturelandscapeactivity_, String s) {
        
        super();
        
        this.this$0 = capturelandscapeactivity_;
        this.val$numberOfPhotos = s;
    }

    public void run() {
        this.this$0.super$showAlriZaToast(this.val$numberOfPhotos);
    }
}
