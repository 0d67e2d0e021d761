// Stand-in for the Facebook SDK's Sharer (Facebook sharing is not rebuilt here): the result type
// a share callback receives.
package com.facebook.share;

public interface Sharer {

    class Result {
        public Result(String postId) {
        }
    }
}
