// Stand-in for the Facebook SDK's ShareDialog (Facebook sharing is not rebuilt here). Without the
// SDK's web dialog, a share goes to the Facebook app as a plain send intent (a link as text, a
// photo as its file); when no Facebook app is installed the callback gets an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    static final String FACEBOOK_APP = "com.facebook.katana";

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_APP);
        String hashtag = content.getShareHashtag() == null ? "" : content.getShareHashtag().getHashtag();
        if (content instanceof ShareLinkContent) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, ((ShareLinkContent) content).getContentUrl() + " " + hashtag);
        } else {
            intent.setType("image/*");
            // Only the first photo is sent, unlike the SDK.
            intent.putExtra(Intent.EXTRA_STREAM, ((SharePhotoContent) content).getPhotos().get(0).getImageUrl());
            intent.putExtra(Intent.EXTRA_TEXT, hashtag);
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (callback != null)
                callback.onError(new FacebookException("The Facebook app is not installed"));
            return;
        }
        activity.startActivity(intent);
        // Success on launch; the SDK reports after the post completes.
        if (callback != null)
            callback.onSuccess(new Sharer.Result(null));
    }
}
