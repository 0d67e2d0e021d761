/*
 * Loads videos of one stream type in pages of 10 into a list the fragment keeps, and reports the
 * start and end of each load to the host through DataInterface. loadData fetches offset 0 and
 * replaces the list. loadMoreData fetches from start, the number of videos held, and appends. The
 * list is also the base class's data, so getData returns the same list that these loads change in
 * place.
 */
package com.melrodor.android360.fragments.data;

import android.os.Bundle;

import com.alriza.api.models.Video;
import com.alriza.api.reponses.VideosResponse;

import e.a.b.a_2;
import e.n;

import java.util.ArrayList;

public class VideosCategoryDataFragment extends BaseDataFragment {

    private static final int COUNT = 10;

    /**
     * The stream type goes in the arguments bundle, which Android restores along with the
     * fragment, rather than in a field.
     */
    public static VideosCategoryDataFragment newInstance(String streamType) {

        VideosCategoryDataFragment dataFragment = new VideosCategoryDataFragment();

        Bundle args = new Bundle();
        args.putString("stream_type", streamType);
        dataFragment.setArguments(args);

        return dataFragment;
    }

    ArrayList<Video> videos = new ArrayList<Video>();

    public VideosCategoryDataFragment() {

        // Points data at the same list, so getData returns videos itself.
        data = videos;
    }

    public String getStreamType() {
        return getArguments().getString("stream_type");
    }

    @Override
    public void loadData() {

        try {
            if (dataInterface != null)
                dataInterface.onLoadStart(true);

            // Asks for COUNT videos from offset 0 for this fragment's stream type, authenticated
            // with the session's user id and access token.
            app.tmProtoApiInterface
                    .getVideos(app.session.getUser_id(), app.session.getAccess_token(), 0, COUNT,
                            getStreamType()).b(e.g.a_2.a()).a(a_2.a()).a(new n<VideosResponse>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                            e.printStackTrace();

                            if (dataInterface != null)
                                dataInterface.onLoadEnd(true, false);
                        }

                        @Override
                        public void onNext(VideosResponse model) {

                            // The list is cleared only once the first page arrives, so a failed
                            // reload leaves the current videos in place.
                            videos.clear();
                            videos.addAll(model.getResults());

                            // Example: a first page of 10 sets start to 10; a later page of 4
                            // brings it to 14.
                            start = videos.size();

                            if (dataInterface != null)
                                dataInterface.onLoadEnd(true, true);

                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadMoreData() {

        try {

            if (dataInterface != null)
                dataInterface.onLoadStart(false);

            // Same request as loadData but from offset start, so the page continues after the
            // videos already held.
            app.tmProtoApiInterface
                    .getVideos(app.session.getUser_id(), app.session.getAccess_token(), start,
                            COUNT, getStreamType()).b(e.g.a_2.a()).a(a_2.a())
                    .a(new n<VideosResponse>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                            e.printStackTrace();

                            if (dataInterface != null)
                                dataInterface.onLoadEnd(false, false);
                        }

                        @Override
                        public void onNext(VideosResponse model) {

                            // Appends without clearing; the next offset becomes the new list size.
                            videos.addAll(model.getResults());

                            start = videos.size();

                            if (dataInterface != null)
                                dataInterface.onLoadEnd(false, true);

                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
