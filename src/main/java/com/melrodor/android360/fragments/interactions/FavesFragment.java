/*
 * Shows the faves (votes) on the current environment in a ListView through a FavesAdapter, with a
 * three-state empty view for loading, no network and no faves. onActivityCreated builds the list,
 * the adapter and the empty views and then starts the first getFaves. getFaves shows the loading
 * state and subscribes to app.tmApi.getFaves; a result goes to finishFavLoad, and an error
 * switches to the no-network state. finishFavLoad fills the adapter and tells the hosting
 * InteractionsActivity whether the session user has faved and how many faves there are. The follow
 * and unfollow updates change the adapter's list in place.
 */
package com.melrodor.android360.fragments.interactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alriza.api.models.Fav;
import com.alriza.api.reponses.votes.VotesGetResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.InteractionsActivity;
import com.melrodor.android360.utils.Logger;

import e.a.b.a_2;
import e.n;

import java.util.ArrayList;

public class FavesFragment extends InteractionsFragment {

    public static final String TAG = "FavesFragment";
    private FavesAdapter favesAdapter;
    private View emptyView;
    private View emptyNoNetwork;
    private View emptyNoFaves;

    public FavesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.interactions_list_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView list = (ListView) getView().findViewById(R.id.favsList);
        // session is assigned by super.onActivityCreated, so the adapter can read the user id only
        // after that call.
        favesAdapter = new FavesAdapter(getActivity(),session.getUser_id());
        list.setAdapter(favesAdapter);

        View empty = getView().findViewById(android.R.id.empty);
        emptyNoNetwork = empty.findViewById(R.id.emptyNoNetworkContainer);
        // Tapping the no-network state retries the load.
        emptyNoNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFaves();
            }
        });
        emptyNoFaves = empty.findViewById(R.id.emptyNoItemsContainer);

        // Tapping the no-faves state asks the host to add a fave. The catch absorbs a host that is
        // not an InteractionsActivity, or a null activity after detaching.
        emptyNoFaves.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    InteractionsActivity activity = (InteractionsActivity) getActivity();
                    activity.updateFav();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        emptyView = empty.findViewById(R.id.emptyLoadingContainer);

        // The ListView shows the empty container only while the adapter has no rows. The methods
        // below choose which of its three children is visible.
        list.setEmptyView(empty);

        // This must come after the three state views are found, because setEmptyLoadingView
        // dereferences all of them.
        getFaves();

    }



    /**
     * The three setters keep exactly one empty-state child visible at a time.
     */
    public void setEmptyLoadingView(){
        emptyView.setVisibility(View.VISIBLE);
        emptyNoNetwork.setVisibility(View.GONE);
        emptyNoFaves.setVisibility(View.GONE);
    }

    public void setEmptyNoNetwork(){
        emptyView.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.VISIBLE);
        emptyNoFaves.setVisibility(View.GONE);
    }

    public void showNoFavesView(){
        emptyView.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.GONE);
        emptyNoFaves.setVisibility(View.VISIBLE);
    }

    /**
     * Each call adds another subscription to _subscriptions, which InteractionsFragment
     * unsubscribes in onDestroyView. Earlier subscriptions are not cancelled when a retry starts a
     * new one.
     */
    public void getFaves() {
        try {
            setEmptyLoadingView();

            // load on a background scheduler, deliver on the main thread
            _subscriptions.a(app.tmApi.getFaves(environment.getId(), session.getUser_id(), session.getAccess_token())
                    .b(e.g.a_2.a())
                    .a(a_2.a())
                    .a(new n<VotesGetResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error text is only logged; the user sees just the no-network
                            // state.
                            setEmptyNoNetwork();

                            e.printStackTrace();
                            Logger.d(TAG, getString(R.string.error_try_again));
                        }

                        @Override
                        public void onNext(VotesGetResponse votesGetResponse) {
                            finishFavLoad(votesGetResponse.getResponse().getVotes());
                        }
                    }));

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Replaces the adapter's data and redraws it. With session user 42 and faves by users 7 and
     * 42, isFavDone becomes true and the count is 2. An empty list gives false and 0.
     */
    public void finishFavLoad(ArrayList<Fav> favs){

        favesAdapter.setFaves(favs);
        favesAdapter.notifyDataSetChanged();

        boolean isFavDone=false;

        for(Fav fav:favs){
            if(fav.getUser_id()==session.getUser_id()){
                isFavDone=true;
                break;
            }
        }

        try{
            InteractionsActivity activity = (InteractionsActivity) getActivity();

            activity.updateFavUi(isFavDone,favs.size());

        }catch(Exception e){
            e.printStackTrace();
        }

        // This runs even when favs has items, but the no-faves state appears only when the list is
        // empty.
        showNoFavesView();


    }

    /**
     * Marks only the first fave whose user id matches as followed. With no match nothing changes,
     * but the list still redraws.
     */
    public void updateUiAfterFollow(long userId){

        ArrayList<Fav> favs = favesAdapter.getFaves();

        for(Fav fav:favs){
            if(fav.getUser_id()==userId){
                fav.setIs_following(1);
                break;
            }
        }

        favesAdapter.notifyDataSetChanged();

    }

    /**
     * Mirror of updateUiAfterFollow: it sets is_following to 0 on the first matching fave only.
     */
    public void updateUiAfterUnFollow(long userId){
        ArrayList<Fav> favs = favesAdapter.getFaves();

        for(Fav fav:favs){
            if(fav.getUser_id()==userId){
                fav.setIs_following(0);
                break;
            }
        }

        favesAdapter.notifyDataSetChanged();
    }

}
