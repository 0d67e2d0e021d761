/*
 * Shows a dimmed, transparent window with a title taken from the "type" extra and a VideosFragment
 * for that type, and closes with a slide-down animation. Results of activities started from here
 * are forwarded to the fragment. The static cacheVideo adds a video to a JSON list kept in
 * PrefsStore under "videos_cache", newest first, using the same Gson setup for reading and
 * writing.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Video;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.BaseModelCache;
import com.melrodor.android360.R;
import com.melrodor.android360.api.utils.BaseModelTypeAdapter;
import com.melrodor.android360.fragments.explore.VideosFragment;

import app.features.DeviceUtils;
import app.features.PrefsStore;

import java.util.ArrayList;

/**
 * The videos of one category (the "type" extra, a stream type of the videos API; "offline" lists
 * the videos kept on the device).
 */
public class VideosCategoryActivity extends BaseNonSlidingActivity {

    private static final String TAG = "VideosCategoryActivity";

    private VideosFragment videosFragment;

    /**
     * Keeps the video in the device's list of videos to watch offline ("videos_cache", which the
     * offline category and tile read), once.
     */
    public static void cacheVideo(Context context, Video video) {
        // BaseModelTypeAdapter is registered so elements declared as BaseModel can be read back as
        // their concrete types, which the instanceof Video check below depends on.
        Gson gson = new GsonBuilder()
                .setLenient()
                .registerTypeAdapter(BaseModel.class, new BaseModelTypeAdapter())
                .create();
        PrefsStore store = PrefsStore.getInstance(context);
        BaseModelCache cache = gson.fromJson(store.getString("videos_cache", ""), BaseModelCache.class);
        // When nothing usable is stored, fromJson can give null, so a fresh cache is made.
        if (cache == null)
            cache = new BaseModelCache();
        ArrayList<BaseModel> videos = cache.getCache() != null ? cache.getCache() : new ArrayList<BaseModel>();
        // Matching is by id among Video entries only; a video that is already kept leaves the list
        // and its order unchanged.
        for (BaseModel kept : videos)
            if (kept instanceof Video && ((Video) kept).getId() == video.getId())
                return;
        // Inserted at index 0 so the newest video comes first; the whole list is serialized and
        // rewritten on every add.
        videos.add(0, video);
        cache.setCache(videos);
        store.putString("videos_cache", gson.toJson(cache));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceUtils.applyDimmedTransparentWindow(getWindow());

        setContentView(R.layout.activity_videos_category);

        String type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(type) ? "" : type.toUpperCase());
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // After a recreation the fragment manager already holds the fragment, so a new one is
        // added only the first time; otherwise two would stack in the container.
        videosFragment = (VideosFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (videosFragment == null) {
            videosFragment = VideosFragment.newInstance(type);
            getSupportFragmentManager().beginTransaction().add(R.id.container, videosFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on by hand so the fragment also receives results that arrive at this activity.
        if (videosFragment != null)
            videosFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit slides down with no enter animation for the screen
        // below.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, TAG);
    }
}
