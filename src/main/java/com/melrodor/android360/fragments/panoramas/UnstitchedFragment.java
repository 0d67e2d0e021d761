/*
 * Lists RawFrame records read from a local database, with an empty state that shows either a plain
 * message or a buy button with a stored price. onActivityCreated builds the list and empty views,
 * starts a load through getRawFrames, and hands a sync receiver to mLbm. While update_rf_db is
 * true, getRawFrames starts the sync service; otherwise it reads the database on a background
 * thread. Both paths end in refreshList, run on mHandler. Every resume reloads the list.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.aa;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaPreferences;
import com.melrodor.android360.adapters.RawFramesDbAdapter;
import com.melrodor.android360.adapters.RawFramesListAdapter;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;

import java.util.ArrayList;

public class UnstitchedFragment extends PanoramasFragment {

    public static String TAG = "UnstitchedFragment";
    private RawFramesDbAdapter mDBAdapter;
    private RawFramesListAdapter mListAdapter;
    /**
     * addRawFrames replaces this list wholesale rather than refilling it, so the adapter gets new
     * data only through addFrames in refreshList.
     */
    ArrayList<RawFrame> mFrames;
    aa mLbm;
    UnstitchedSyncProgressReceiver mSyncReceiver;
    private View emptyActivityView,emptyView;
    private View buyUpgradeView;
    public UnstitchedFragment() {
        // Required empty public constructor
    }

    public void addRawFrames() {
        // If the adapter is missing or the query throws, mFrames keeps its previous list, which is
        // the empty one from onActivityCreated on a first load, and that list is shown again.
        try {
            if(mDBAdapter!=null)
                mFrames = mDBAdapter.getRawFrames();
        } catch (Exception e) {
        }

        // The read runs on a background thread, so the view update is posted to mHandler.
        mHandler.post(new Runnable() {

            public void run() {
                refreshList(mFrames);
            }

        });

    }

    public void getRawFrames() {

        if(context==null)
            return;

        setEmptyLoadingView();

        // update_rf_db defaults to true and is cleared before the service starts. Only the first
        // call after it is set asks OfflinePhotoSyncService to read raw frames, and later calls
        // read the database directly.
        if(prefs.getBoolean("update_rf_db", true)) {
            prefs.putBoolean("update_rf_db",false);
            Intent intent = new Intent(context, OfflinePhotoSyncService.class);
            intent.putExtra("type", "rawframe");
            intent.putExtra("task", "read");
            context.startService(intent);
        } else {

            // Load from the database off the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    addRawFrames();
                }
            }).start();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressLayout = getView().findViewById(R.id.layoutProgress);
        mDBAdapter = AlriZa360App.getRawFramesDbAdapter(getActivity().getApplicationContext());
        mFrames = new ArrayList<>();
        mPullRefreshListView = (ListView)getView().findViewById(R.id.lvOffline);
        mListAdapter = new RawFramesListAdapter(getActivity(),UnstitchedFragment.this);
        mPullRefreshListView.setAdapter(mListAdapter);

        View emptyActivity = getView().findViewById(android.R.id.empty);
        emptyActivityView = emptyActivity.findViewById(R.id.emptyActivity);
        emptyView = emptyActivity.findViewById(R.id.emptyLoading);
        buyUpgradeView = emptyActivity.findViewById(R.id.buyUpgrade);
        TextView buyButton = (TextView)buyUpgradeView.findViewById(R.id.btBuy);
        // The null check lets a layout without btBuy skip the button, but buyUpgradeView itself
        // must exist.
        if(buyButton!=null) {
            // The button text joins the string resource and the stored price_stitch_later value
            // with a space, and falls back to "$1" when no price is stored.
            buyButton.setText(getActivity().getString(R.string.str_get_stiched)+" "+AlriZaPreferences.getInstance(getActivity()).getString("price_stitch_later","$1"));
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buy(v);
                }
            });
        }
        mPullRefreshListView.setEmptyView(emptyActivity);

        mSyncReceiver = new UnstitchedSyncProgressReceiver(this);

        getRawFrames();

        mLbm = aa.a(getActivity().getApplicationContext());
        IntentFilter intentFilter = new IntentFilter("com.melrodor.android360.activities.action.RAWFRAME_SYNC_PROGRESS");
        mLbm.a(mSyncReceiver,intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_offline, container, false);
    }

    @Override
    public void onDestroyView() {
        // The null checks and the reset to null make a second onDestroyView skip this step; the
        // receiver goes to mLbm.a before the superclass call.
        if(mLbm!=null && mSyncReceiver!=null) {
            mLbm.a(mSyncReceiver);
            mSyncReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onActivityCreated has already
        // called getRawFrames.
        refreshPanoramas();
    }

    public void refreshList(ArrayList<RawFrame> photos) {
        // The empty state is chosen before the adapter receives the frames.
        showEmptyActivityView(photos.size()==0);
        mListAdapter.addFrames(photos);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshPanoramas() {
        getRawFrames();
    }


    public void setEmptyLoadingView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyActivityView.setVisibility(View.GONE);
        buyUpgradeView.setVisibility(View.GONE);
    }

    public void showEmptyActivityView(boolean show) {
        if(show) {
            // stitchLater true shows the plain empty message; false, the default, shows the buy
            // view instead. The loading view is hidden either way, and calling with show false
            // changes nothing.
            if(prefs.getBoolean("stitchLater",false)) {
                emptyActivityView.setVisibility(View.VISIBLE);
                buyUpgradeView.setVisibility(View.GONE);
            } else {
                emptyActivityView.setVisibility(View.GONE);
                buyUpgradeView.setVisibility(View.VISIBLE);
            }
            emptyView.setVisibility(View.GONE);

        }
    }
}
